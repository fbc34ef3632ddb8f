/*
 * Sends a citizen post as a multipart request and keeps a separate list of a user's posts.
 * createPost moves uiState from Idle to Loading and then to Success or Error; resetState brings it
 * back to Idle. loadPosts replaces posts with the repository's list for one user. The same
 * instance serves both post screens, so both flows outlive either screen.
 */
package com.pribelor.dehragrampanchayat.viewmodel

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pribelor.dehragrampanchayat.model.CitizenPost
import com.pribelor.dehragrampanchayat.model.CreatePostResponse
import com.pribelor.dehragrampanchayat.repository.PostRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Idle before anything is sent, Loading while reading the photo and uploading, then Success with
 * the server's reply or Error with a message.
 */
sealed interface PostUiState {
    object Idle : PostUiState
    object Loading : PostUiState
    data class Success(val response: CreatePostResponse) : PostUiState
    data class Error(val message: String) : PostUiState
}

class PostViewModel(private val repository: PostRepository) : ViewModel() {

    private val _uiState = MutableStateFlow<PostUiState>(PostUiState.Idle)
    val uiState: StateFlow<PostUiState> = _uiState.asStateFlow()

    private val _posts = MutableStateFlow<List<CitizenPost>>(emptyList())
    val posts: StateFlow<List<CitizenPost>> = _posts.asStateFlow()

    /**
     * Sends each value as a text/plain part (null values are left out) and the photo, read through
     * the content resolver, as the "image" file part.
     */
    fun createPost(
        context: Context,
        userId: Int,
        category: String,
        title: String,
        description: String,
        priority: String,
        ward: Int?,
        location: String?,
        image: Uri?
    ) {
        viewModelScope.launch {
            // Loading is set before the photo is read, so observers see Loading for the whole file
            // read and upload.
            _uiState.value = PostUiState.Loading
            // The photo is read off the main thread.
            val photo = withContext(Dispatchers.IO) {
                image?.let { uri ->
                    val resolver = context.contentResolver
                    val bytes = resolver.openInputStream(uri)!!.use { it.readBytes() }
                    // When the resolver reports no type, "image/jpeg" is used. A type string that
                    // cannot be parsed gives null, and the part then has no content type.
                    val type = (resolver.getType(uri) ?: "image/jpeg").toMediaTypeOrNull()
                    // The file name is the URI's last path segment, so ".../images/42" gives "42".
                    // Only a URI with no path falls back to "photo.jpg".
                    MultipartBody.Part.createFormData("image", uri.lastPathSegment ?: "photo.jpg", bytes.toRequestBody(type))
                }
            }
            val result = repository.createPost(
                text(userId.toString()), text(category), text(title), text(description),
                text(priority), text(ward?.toString()), text(location), photo
            )
            // fold maps a successful Result to Success. A failure becomes Error with the
            // exception's message, or the fixed Hindi text when the message is null.
            _uiState.value = result.fold(
                { PostUiState.Success(it) },
                { PostUiState.Error(it.message ?: "पोस्ट भेजने में विफल") }
            )
        }
    }

    /**
     * A null value gives a null part, which Retrofit omits; for example, ward = null sends no
     * ward_id, while ward = 3 sends "3".
     */
    private fun text(value: String?): RequestBody? = value?.toRequestBody("text/plain".toMediaType())

    fun resetState() {
        _uiState.value = PostUiState.Idle
    }

    /**
     * Each call starts its own coroutine and replaces the whole list with the result.
     */
    fun loadPosts(userId: Int) {
        viewModelScope.launch {
            _posts.value = repository.getPosts(userId)
        }
    }
}
