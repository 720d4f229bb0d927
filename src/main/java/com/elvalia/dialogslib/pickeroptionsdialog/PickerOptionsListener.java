package com.elvalia.dialogslib.pickeroptionsdialog;

/** The two choices of the picker options dialog. */
public interface PickerOptionsListener {
    /** Gallery. */
    void a();

    /** Files. */
    void b();
}
