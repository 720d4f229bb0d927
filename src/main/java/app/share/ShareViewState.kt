package app.share

import com.elvalia.imagesharelib.ShareFragmentConfig

/** What the share screen binds: the config it was opened with. */
data class ShareViewState(val config: ShareFragmentConfig)
