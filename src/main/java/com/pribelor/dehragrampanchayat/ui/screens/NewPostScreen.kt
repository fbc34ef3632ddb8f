/*
 * Builds a Compose form for creating a post, with category and priority dropdowns, a title, a
 * description, an optional location and an optional image. NewPostScreen holds every field value
 * in remembered MutableState holders and passes those holders to the helper composables, which
 * write changes back into them. The submit button sends the collected values to
 * PostViewModel.createPost. The screen then reacts to the view model's uiState: Loading disables
 * the button and changes its text, Error shows a banner, and Success resets the state and calls
 * onPostSuccess.
 */
package com.pribelor.dehragrampanchayat.ui.screens

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pribelor.dehragrampanchayat.ui.theme.DarkGreen
import com.pribelor.dehragrampanchayat.viewmodel.PostUiState
import com.pribelor.dehragrampanchayat.viewmodel.PostViewModel

// ─── Main Screen ──────────────────────────────────────────────────────────────

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NewPostScreen(
    userId: Int,
    postViewModel: PostViewModel,
    onBackClick: () -> Unit,
    onPostSuccess: () -> Unit
) {
    // Plain remember keeps these values across recompositions only, so a configuration change such
    // as a rotation starts the form empty again.
    val title = remember { mutableStateOf("") }
    val description = remember { mutableStateOf("") }
    val location = remember { mutableStateOf("") }

    // Categories offered in the category dropdown
    val categories = listOf(
        "complaint" to "शिकायत (Complaint)",
        "suggestion" to "सुझाव (Suggestion)",
        "development" to "विकास कार्य (Development)",
        "water" to "पानी (Water)",
        "road" to "सड़क (Road)",
        "street_light" to "स्ट्रीट लाइट (Street Light)",
        "cleanliness" to "साफ-सफाई (Cleanliness)",
        "drainage" to "जल निकासी (Drainage)",
        "electricity" to "बिजली (Electricity)",
        "other" to "अन्य (Other)"
    )
    // Each pair is (code passed to createPost, label shown to the user), and the first entry is
    // the default, so the category starts as "complaint".
    val selectedCategory = remember { mutableStateOf(categories[0]) }
    val expandedCategory = remember { mutableStateOf(false) }

    // Priority levels for posts
    val priorities = listOf(
        "normal" to "सामान्य (Normal)",
        "low" to "कम (Low)",
        "high" to "उच्च (High)",
        "urgent" to "तत्काल (Urgent)"
    )
    // The priority defaults to "normal". Only the code half of the pair is sent on submit.
    val selectedPriority = remember { mutableStateOf(priorities[0]) }
    val expandedPriority = remember { mutableStateOf(false) }

    // Stays null until a picture is chosen. GetContent delivers null when the user cancels, so
    // cancelling a later pick also clears an earlier one.
    val imageUri = remember { mutableStateOf<Uri?>(null) }
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent(),
        onResult = { uri -> imageUri.value = uri }
    )

    // collectAsState recomposes the screen on every new uiState value, which drives the banner,
    // the button's enabled flag and the labels below.
    val uiState by postViewModel.uiState.collectAsState()
    val context = LocalContext.current

    // Keyed on uiState, so the effect restarts whenever the state changes. On Success, resetState
    // runs before onPostSuccess; if the view model kept holding Success, the callback would fire
    // again as soon as this screen was next composed against it.
    LaunchedEffect(uiState) {
        if (uiState is PostUiState.Success) {
            postViewModel.resetState()
            onPostSuccess()
        }
    }

    // Scaffold's padding is applied before verticalScroll so the content clears the top bar. The
    // second padding(16.dp) sits inside the scroll area as an inner margin.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { TopBarTitle() },
                navigationIcon = { BackNavigationIcon(onBackClick) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = DarkGreen)
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Error banner
            if (uiState is PostUiState.Error) {
                // Shown only while the state is Error, and it disappears as soon as the state
                // moves to Loading or anything else.
                Card(
                    shape  = RoundedCornerShape(8.dp),
                    colors = CardDefaults.cardColors(containerColor = Color(0xFFFFEBEE))
                ) {
                    // The whole state is passed in, and PostErrorMessage extracts the message
                    // itself.
                    PostErrorMessage(uiState)
                }
            }

            // Category Dropdown
            ExposedDropdownMenuBox(
                expanded = expandedCategory.value,
                onExpandedChange = { expandedCategory.value = !expandedCategory.value }
            ) {
                // Tapping the anchor toggles expandedCategory. Picking an item or dismissing the
                // menu sets it back to false inside ChoiceMenu.
                CategoryMenuItems(selectedCategory, expandedCategory, categories)
            }

            // Priority Dropdown
            ExposedDropdownMenuBox(
                expanded = expandedPriority.value,
                onExpandedChange = { expandedPriority.value = !expandedPriority.value }
            ) {
                // Works the same way as the category box but uses its own expanded flag, so the
                // two menus open independently.
                PriorityMenuItems(selectedPriority, expandedPriority, priorities)
            }

            // Title
            OutlinedTextField(
                value = title.value,
                onValueChange = { title.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { TitleLabel() },
                singleLine = true,
                shape = RoundedCornerShape(12.dp)
            )

            // Description
            OutlinedTextField(
                value = description.value,
                onValueChange = { description.value = it },
                modifier = Modifier.fillMaxWidth().height(120.dp),
                label = { DescriptionLabel() },
                shape = RoundedCornerShape(12.dp)
            )

            // Location (Optional)
            OutlinedTextField(
                value = location.value,
                onValueChange = { location.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { LocationLabel() },
                singleLine = true,
                shape = RoundedCornerShape(12.dp)
            )

            // Image Picker
            Column {
                // Picking an image is optional, and the post can be submitted with imageUri still
                // null.
                Text(
                    "फोटो / अटैचमेंट जोड़ें (Optional)",
                    fontWeight = FontWeight.Medium,
                    fontSize   = 14.sp
                )
                Spacer(modifier = Modifier.height(8.dp))
                OutlinedButton(
                    onClick  = { launcher.launch("image/*") },
                    modifier = Modifier.fillMaxWidth(),
                    shape    = RoundedCornerShape(12.dp)
                ) {
                    // The label reads imageUri, so it switches to the selected text as soon as the
                    // picker returns a Uri.
                    ImagePickerLabel(imageUri)
                }
            }

            // This spacer adds to the column's 16.dp spacedBy gaps, giving 16 + 16 + 16 = 48.dp
            // between the image section and the button. On submit, the button sends the code
            // halves of the chosen pairs and always sets ward to null. A blank location such as "
            // " becomes null through ifBlank.
            Spacer(modifier = Modifier.height(16.dp))

            // Submit Button
            Button(
                onClick = {
                    postViewModel.createPost(
                        context     = context,
                        userId      = userId,
                        category    = selectedCategory.value.first,
                        title       = title.value,
                        description = description.value,
                        priority    = selectedPriority.value.first,
                        ward        = null,
                        location    = location.value.ifBlank { null },
                        image       = imageUri.value
                    )
                },
                modifier = Modifier.fillMaxWidth().height(52.dp),
                enabled  = uiState !is PostUiState.Loading,
                shape    = RoundedCornerShape(14.dp),
                colors   = ButtonDefaults.buttonColors(containerColor = DarkGreen)
            ) {
                // Uses the same Loading check that disables the button, so while a request is
                // running the button is both disabled and shows the sending text.
                SubmitLabel(uiState)
            }
        }
    }
}

// ─── Helpers ──────────────────────────────────────────────────────────────────

@Composable
fun TopBarTitle() {
    // White text so it stays readable on the DarkGreen container set by the TopAppBar colors.
    Text("नई पोस्ट", color = Color.White, fontWeight = FontWeight.Bold)
}

/**
 * The icon only forwards clicks to onBackClick. AutoMirrored flips the arrow in right-to-left
 * layouts.
 */
@Composable
fun BackNavigationIcon(onBackClick: () -> Unit) {
    IconButton(onClick = onBackClick) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "वापस", tint = Color.White)
    }
}

@Composable
fun PostErrorMessage(uiState: PostUiState) {
    // For any state that is not Error, as? yields null and the text falls back to empty. In
    // practice the caller only renders this for Error.
    Text(
        (uiState as? PostUiState.Error)?.message ?: "",
        color    = Color(0xFFC62828),
        modifier = Modifier.padding(12.dp)
    )
}

/**
 * These two wrappers differ only in the field label. They are extensions on
 * ExposedDropdownMenuBoxScope because menuAnchor and ExposedDropdownMenu are only available in
 * that scope.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExposedDropdownMenuBoxScope.CategoryMenuItems(
    selected: MutableState<Pair<String, String>>,
    expanded: MutableState<Boolean>,
    options: List<Pair<String, String>>
) = ChoiceMenu("श्रेणी (Category)", selected, expanded, options)

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExposedDropdownMenuBoxScope.PriorityMenuItems(
    selected: MutableState<Pair<String, String>>,
    expanded: MutableState<Boolean>,
    options: List<Pair<String, String>>
) = ChoiceMenu("प्राथमिकता (Priority)", selected, expanded, options)

// A read-only field showing the selected label, anchoring a menu of all labels. Picking one
// stores its (code, label) pair and closes the menu.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ExposedDropdownMenuBoxScope.ChoiceMenu(
    label: String,
    selected: MutableState<Pair<String, String>>,
    expanded: MutableState<Boolean>,
    options: List<Pair<String, String>>
) {
    // Shows the label half of the selected pair. onValueChange ignores input because the field is
    // read-only, and PrimaryNotEditable makes a tap open the menu instead of a keyboard.
    OutlinedTextField(
        value         = selected.value.second,
        onValueChange = { },
        readOnly      = true,
        label         = { Text(label) },
        trailingIcon  = { ExposedDropdownMenuDefaults.TrailingIcon(expanded.value) },
        modifier      = Modifier.menuAnchor(MenuAnchorType.PrimaryNotEditable).fillMaxWidth(),
        shape         = RoundedCornerShape(12.dp)
    )
    // Dismissing the menu by tapping outside it closes the menu and leaves the current selection
    // unchanged.
    ExposedDropdownMenu(expanded = expanded.value, onDismissRequest = { expanded.value = false }) {
        // Adds one item per option in list order. A click stores the whole pair, so both the code
        // and the label stay in step.
        options.forEach { option ->
            DropdownMenuItem(
                text    = { Text(option.second) },
                onClick = { selected.value = option; expanded.value = false }
            )
        }
    }
}

/**
 * The asterisk here and in DescriptionLabel is label text only.
 */
@Composable
fun TitleLabel() {
    Text("शीर्षक *")
}

@Composable
fun DescriptionLabel() {
    Text("विवरण *")
}

@Composable
fun LocationLabel() {
    Text("स्थान (Optional)")
}

/**
 * The holder is read during composition, so a new pick result recomposes this label.
 */
@Composable
fun ImagePickerLabel(imageUri: MutableState<Uri?>) {
    Text(if (imageUri.value != null) "फोटो चुनी गई ✓" else "फोटो चुनें")
}

/**
 * Takes the whole state, and any state other than Loading, including Error, shows the normal
 * submit text.
 */
@Composable
fun SubmitLabel(uiState: PostUiState) {
    Text(if (uiState is PostUiState.Loading) "भेजा जा रहा है..." else "पोस्ट सबमिट करें")
}
