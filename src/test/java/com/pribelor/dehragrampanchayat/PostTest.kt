/*
 * Fills in and submits the new-post form as a signed-in user, including a photo returned through a
 * faked picker result. It then reads the multipart request the app sent, part by part. On success
 * the app moves to My Posts and loads the user's posts, and on a server error it stays on the
 * form. openForm fills the two required fields, and part splits the recorded body on its
 * boundaries to pull out one field.
 */
package com.pribelor.dehragrampanchayat

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import java.io.File
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class PostTest : AppTest() {

    private fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    /**
     * Waits for the home greeting first, because the new-post button exists only on the home
     * screen.
     */
    private fun openForm(title: String) {
        waitFor("नमस्ते, रामलाल")
        compose.onNodeWithContentDescription("नई पोस्ट").performClick()
        waitFor("पोस्ट सबमिट करें")
        type("शीर्षक *", title)
        type("विवरण *", "हैंडपंप से पानी नहीं आ रहा")
    }

    /** The content of the named part of a multipart request. */
    private fun part(request: RecordedRequest, name: String): String =
        request.body.clone().readUtf8().split("\r\n--").first { "name=\"$name\"" in it }.substringAfter("\r\n\r\n")

    @Test
    fun postWithPhotoIsSentAndMyPostsListsServerPosts() {
        replies["create_post.php"] = success("""{"id":3,"post_no":"DGP-0003"}""")
        replies["get_posts.php"] = success("""[{"id":3,"post_no":"DGP-0003","user_id":5,"ward_id":null,"category":"water","title":"हैंडपंप खराब","description":"d","image":null,"latitude":null,"longitude":null,"location":null,"priority":"high","status":"pending","admin_approved":0,"resolution":null,"resolved_at":null,"created_at":"2026-12-16 10:00:00","user_name":"रामलाल","attachments":null}]""")
        val scenario = launch(user)
        openForm("हैंडपंप खराब")
        // The second priority click replaces the first, so high is the priority that gets sent.
        click("शिकायत (Complaint)")
        click("पानी (Water)")
        click("सामान्य (Normal)")
        click("उच्च (High)")
        type("स्थान (Optional)", "वार्ड 3")

        val photo = File.createTempFile("handpump", ".jpg").apply { writeBytes("PHOTO-BYTES".toByteArray()) }
        click("फोटो चुनें")
        scenario.onActivity {
            // The photo click started the picker for a result, and that result is answered with
            // RESULT_OK and a file URI.
            val picker = shadowOf(it).nextStartedActivityForResult
            shadowOf(it).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        }
        waitFor("फोटो चुनी गई ✓")
        click("पोस्ट सबमिट करें")

        waitFor("मेरी पोस्ट")
        waitFor("DGP-0003")
        // The My Posts card joins the category and status of the post with a bullet.
        waitFor("water • pending")
        // Exactly one create_post request must be recorded, so a double submit would fail here.
        val sent = requests.filter { it.requestUrl!!.pathSegments.last() == "create_post.php" }
        assertEquals(1, sent.size)
        mapOf("user_id" to "5", "category" to "water", "priority" to "high", "title" to "हैंडपंप खराब",
            "description" to "हैंडपंप से पानी नहीं आ रहा", "location" to "वार्ड 3", "image" to "PHOTO-BYTES")
            .forEach { (name, value) -> assertEquals(name, value, part(sent[0], name)) }
        // After submitting, posts are fetched with the signed-in user's id, 5.
        assertTrue(requests.last().path!!.endsWith("get_posts.php?user_id=5"))
    }

    @Test
    fun serverErrorShowsInErrorCardAndStaysOnForm() {
        replies["create_post.php"] = failure("शीर्षक बहुत लंबा है")
        launch(user)
        openForm("पानी")
        click("पोस्ट सबमिट करें")
        waitFor("शीर्षक बहुत लंबा है")
        // The submit button is still present, so a failed post leaves the user on the form.
        compose.onNodeWithText("पोस्ट सबमिट करें").assertExists()
    }
}
