package host

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.elvalia.imagefilterlib.FilterAdsConfig
import com.elvalia.imagefilterlib.FilterTabConfig
import com.elvalia.imagefilterlib.ImageFilterFragment
import com.elvalia.imagefilterlib.ImageFilterResult
import com.elvalia.imagefilterlib.PresetFilterConfig
import com.elvalia.magiclib.editor.model.StickerCollectionMapper
import com.elvalia.magiclib.ui.magic.MagicImageFragment
import meldero.virtual.makeup.camera.editor.R

/**
 * A plain host for the filter screen (extra fragment=filter) and the magic screen (fragment=magic),
 * which no screen of the app opens yet: it hands them the photo in extra image (a made-up one without
 * it) and keeps what they hand back.
 */
class EditorHostActivity : AppCompatActivity() {
    lateinit var photo: Bitmap
    var filterResult: ImageFilterResult? = null
    var magicResult: StickerCollectionMapper? = null
    var pathSelected: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply { id = View.generateViewId() }
        setContentView(container)
        photo = intent.getStringExtra("image")?.let { BitmapFactory.decodeFile(it) } ?: samplePhoto()
        val fragment = if (intent.getStringExtra("fragment") == "magic") {
            MagicImageFragment.newInstance(true).apply {
                setSelectedBitmap(photo)
                setOnSaveComplete { magicResult = it; toast("saved " + it.savedPath) }
                setOnPathSelected { pathSelected = it; toast("paywall for $it") }
                setOnBackClick { finish() }
                setOnCloseClick { finish() }
            }
        } else {
            ImageFilterFragment.newInstance(FilterTabConfig.default, FilterAdsConfig(), PresetFilterConfig()).apply {
                setSourceBitmap(photo)
                setOnBitmapSaved { filterResult = it; toast("saved " + it.savedPath) }
                setFilterIdCallback { pathSelected = it; toast("filter id $it") }
                setOnCloseClick { finish() }
            }
        }
        supportFragmentManager.beginTransaction().add(container.id, fragment).commitNow()
    }

    private fun toast(text: String) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }

    /** Colour bands with a white block, so every effect shows. */
    private fun samplePhoto(): Bitmap {
        val bitmap = Bitmap.createBitmap(240, 180, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawPaint(Paint().apply {
            shader = LinearGradient(0f, 0f, 240f, 0f, intArrayOf(Color.RED, Color.GREEN, Color.BLUE), null, Shader.TileMode.CLAMP)
        })
        canvas.drawRect(80f, 60f, 160f, 120f, Paint().apply { color = Color.WHITE })
        return bitmap
    }
}
