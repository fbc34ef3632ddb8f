/*
 * Loads notices and development works through ApiService and turns each response into a plain
 * list. Both methods follow one pattern. A success status yields the response data, or an empty
 * list if data is null. Any other status yields an empty list. Only a thrown exception falls
 * through to a fixed set of three sample entries.
 */
package com.pribelor.dehragrampanchayat.repository

import com.pribelor.dehragrampanchayat.api.ApiService
import com.pribelor.dehragrampanchayat.model.DevelopmentWork
import com.pribelor.dehragrampanchayat.model.Notice

class HomeRepository(private val apiService: ApiService) {

    suspend fun getNotices(): List<Notice> {
        try {
            val response = apiService.getNotices()
            if (response.status == "success") {
                return response.data ?: emptyList()
            }
            // A reply whose status is anything other than the exact string success returns empty
            // here. The sample list below is reached only when the call throws.
            return emptyList()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Offline/fallback mock notices
        return listOf(
            Notice(1, "ग्राम सभा बैठक की सूचना", "ग्राम सभा की विशेष बैठक आयोजित की जाएगी।", "notice", 0, "2026-10-09 10:00:00"),
            Notice(2, "मनरेगा कार्य हेतु आवेदन आमंत्रित", "सभी मनरेगा श्रमिकों के लिए कार्य उपलब्ध है।", "notice", 0, "2026-10-08 11:30:00"),
            Notice(3, "प्रधानमंत्री आवास योजना सूची जारी", "नई सूची पंचायत भवन पर चस्पा कर दी गई है।", "scheme", 0, "2026-10-05 09:00:00")
        )
    }

    /**
     * Same flow as getNotices: a failed status gives an empty list, and an exception gives the
     * three sample works with empty last fields.
     */
    suspend fun getDevelopmentWorks(): List<DevelopmentWork> {
        try {
            val response = apiService.getDevelopmentWorks()
            if (response.status == "success") {
                return response.data ?: emptyList()
            }
            return emptyList()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Offline/fallback mock works
        return listOf(
            DevelopmentWork(1, "सीसी सड़क निर्माण", "वार्ड 1", "पूर्ण", ""),
            DevelopmentWork(2, "नाली निर्माण", "वार्ड 2", "प्रगति पर", ""),
            DevelopmentWork(3, "स्ट्रीट लाइट कार्य", "वार्ड 3", "प्रस्तावित", "")
        )
    }
}
