/*
 * Checks the home screen as it appears to a signed-in user. It shows notices and development works
 * from the server, or built-in sample lists when the server cannot be reached. It also checks that
 * the notices entry opens a notifications screen and that logging out from there clears the
 * session.
 */
package com.pribelor.dehragrampanchayat

import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.pribelor.dehragrampanchayat.repository.SessionManager
import org.junit.Assert.assertNull
import org.junit.Test

class HomeTest : AppTest() {

    private fun serveLists() {
        // The type and is_read fields are null, so the home list must render a notice without
        // them.
        replies["notices.php"] = success("""[{"id":1,"title":"जल आपूर्ति बंद","message":"कल सुबह पानी नहीं आएगा","type":null,"is_read":null,"created_at":"2026-12-10 08:00:00"}]""")
        replies["development_works.php"] = success("""[{"id":1,"title":"नया सामुदायिक भवन","ward":"वार्ड 5","status":"पूर्ण","imageUrl":""}]""")
    }

    @Test
    fun homeShowsUserAndServerNoticesAndWorks() {
        serveLists()
        launch(user)
        waitFor("नमस्ते, रामलाल")
        waitFor("जल आपूर्ति बंद")
        waitFor("नया सामुदायिक भवन")
        // The ward and the status of a work are shown joined by a bullet.
        waitFor("वार्ड 5 • पूर्ण")
    }

    @Test
    fun homeShowsSampleListsWhenServerIsUnreachable() {
        // The sample titles below appear only because both list requests fail.
        server.shutdown()
        launch(user)
        waitFor("ग्राम सभा बैठक की सूचना")
        waitFor("सीसी सड़क निर्माण")
    }

    @Test
    fun noticesItemOpensNotificationsWithTheSameNoticesAndLogoutThereEndsSession() {
        serveLists()
        launch(user)
        waitFor("जल आपूर्ति बंद")
        // The search uses the unmerged tree, so a content description on a child of a merged
        // clickable node is still found.
        compose.onNodeWithContentDescription("सूचनाएं", useUnmergedTree = true).performClick()
        // The back button's description is the sign that the notifications screen has opened.
        compose.waitUntil(5_000) { compose.onAllNodesWithContentDescription("वापस").fetchSemanticsNodes().isNotEmpty() }
        waitFor("कल सुबह पानी नहीं आएगा")
        compose.onNodeWithText("प्रोफाइल").performClick()
        waitFor("लॉगिन करें")
        assertNull(SessionManager(context).getUserInfo())
    }
}
