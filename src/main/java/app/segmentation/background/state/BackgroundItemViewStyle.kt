package app.segmentation.background.state

/** How a background list item is drawn: a border of a colour resource around the icon. */
sealed class BackgroundItemViewStyle {
    data class BackgroundBorderStyle(val colorResId: Int, val strokeWidth: Int = 4) : BackgroundItemViewStyle()
}
