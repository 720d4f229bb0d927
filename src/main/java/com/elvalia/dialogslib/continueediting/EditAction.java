package com.elvalia.dialogslib.continueediting;

/**
 * Where the user continues editing a saved image. Editors return its ordinal as "editAction", and
 * home hands it on as the collage screen's "selectedMode".
 */
public enum EditAction {
    CROP,
    STICKER,
    SHAPE,
    SCRAPBOOK,
    FX,
    TEXT
}
