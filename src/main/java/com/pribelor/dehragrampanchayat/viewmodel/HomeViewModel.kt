/*
 * Loads the notices and the development works once, when the view model is created, and exposes
 * them as read-only flows. Both hold empty lists until their request returns, and HomeScreen
 * redraws as each one fills in.
 */
package com.pribelor.dehragrampanchayat.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pribelor.dehragrampanchayat.model.DevelopmentWork
import com.pribelor.dehragrampanchayat.model.Notice
import com.pribelor.dehragrampanchayat.repository.HomeRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class HomeViewModel(private val repository: HomeRepository) : ViewModel() {

    private val _notices = MutableStateFlow<List<Notice>>(emptyList())
    val notices: StateFlow<List<Notice>> = _notices.asStateFlow()

    private val _works = MutableStateFlow<List<DevelopmentWork>>(emptyList())
    val works: StateFlow<List<DevelopmentWork>> = _works.asStateFlow()

    init {
        // Both loads run one after the other in a single coroutine, so works are requested only
        // after notices return; if getNotices throws, works stays empty.
        viewModelScope.launch {
            _notices.value = repository.getNotices()
            _works.value = repository.getDevelopmentWorks()
        }
    }
}
