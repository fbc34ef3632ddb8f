/*
 * Base for Robolectric tests that run MainActivity end to end against a MockWebServer bound to
 * api_base_url's host and port. The real Retrofit client therefore reaches it unchanged. Every
 * request is recorded and answered from replies by its last path segment, or else with an empty
 * success list. Tests should fill replies before calling launch, since the view models issue
 * requests as soon as the activity is created. waitFor and type act on the Compose tree, and sent
 * reads back what a form posted.
 */
package com.pribelor.dehragrampanchayat

import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.pribelor.dehragrampanchayat.model.UserInfo
import com.pribelor.dehragrampanchayat.repository.SessionManager
import java.net.InetAddress
import java.util.Collections
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Runs MainActivity as a user would, against a MockWebServer listening where api_base_url points.
 * Each endpoint answers from [replies] (by file name, e.g. "login.php"), else with an empty list.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    val context: Context = ApplicationProvider.getApplicationContext()
    val server = MockWebServer()
    val replies = mutableMapOf<String, String>()
    /**
     * The dispatcher runs on the server's threads while tests read the list, so access is
     * synchronized.
     */
    val requests: MutableList<RecordedRequest> = Collections.synchronizedList(mutableListOf())
    val user = UserInfo(5, "रामलाल", "9876543210", "ram@example.com", "डेहरा", "मुख्य मार्ग")

    @Before
    fun startServer() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests += request
                // The last path segment ignores the query string, so ".../login.php" and
                // ".../get_posts.php?user_id=5" map to "login.php" and "get_posts.php".
                val endpoint = request.requestUrl!!.pathSegments.last()
                return MockResponse().setBody(replies[endpoint] ?: success("[]"))
            }
        }
        val url = context.getString(R.string.api_base_url).toHttpUrl()
        // Binding to the exact host and port from the resource lets the app's real base URL point
        // at this server.
        server.start(InetAddress.getByName(url.host), url.port)
    }

    @After
    fun stopServer() = server.shutdown()

    fun success(data: String) = """{"status":"success","message":"ok","data":$data}"""

    /**
     * The message goes into the JSON unescaped, so it must not contain a double quote or a
     * backslash.
     */
    fun failure(message: String) = """{"status":"error","message":"$message","data":null}"""

    fun launch(session: UserInfo? = null): ActivityScenario<MainActivity> {
        // The session is saved before the activity starts, because MainActivity reads isLoggedIn
        // when it builds the graph, and a saved user starts on home.
        session?.let { SessionManager(context).saveUserSession(it) }
        return ActivityScenario.launch(MainActivity::class.java)
    }

    fun waitFor(text: String) =
        compose.waitUntil(5_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    fun type(label: String, value: String) = compose.onNodeWithText(label).performTextInput(value)

    /** The form body of the last request to [endpoint]. */
    fun sent(endpoint: String) = requests.last { it.requestUrl!!.pathSegments.last() == endpoint }.body.readUtf8()
}
