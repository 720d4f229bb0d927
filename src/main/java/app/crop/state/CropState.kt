/*
 * Models the crop gesture phases: idle, dragging a corner or an edge (the handle can be
 * reassigned), or finished.
 */
package app.crop.state

import com.elvalia.croppylib.util.model.Corner
import com.elvalia.croppylib.util.model.Edge

sealed class CropState {
    object Idle : CropState()
    data class DraggingCorner(var corner: Corner) : CropState()
    data class DraggingEdge(var edge: Edge) : CropState()
    object Finished : CropState()
}
