/*
 * Maps the ordinals of two share enums to small case numbers so that switch statements can branch
 * on them; any entry left unset stays 0.
 */
package app.share;

import com.elvalia.imagesharelib.share.ShareItem;
import com.elvalia.imagesharelib.share.ShareStatus;

public final class ShareSwitchMaps {
    public static final int[] $SwitchMap$com$elvalia$imagesharelib$share$ShareItem = new int[ShareItem.values().length];
    public static final int[] $SwitchMap$com$elvalia$imagesharelib$share$ShareStatus;

    static {
        // Only SAVE gets case 1; every other ShareItem maps to 0.
        $SwitchMap$com$elvalia$imagesharelib$share$ShareItem[ShareItem.SAVE.ordinal()] = 1;
        $SwitchMap$com$elvalia$imagesharelib$share$ShareStatus = new int[ShareStatus.values().length];
        // NO_APP_FOUND, ERROR and SHARED map to 1, 2 and 3; any other status maps to 0.
        $SwitchMap$com$elvalia$imagesharelib$share$ShareStatus[ShareStatus.NO_APP_FOUND.ordinal()] = 1;
        $SwitchMap$com$elvalia$imagesharelib$share$ShareStatus[ShareStatus.ERROR.ordinal()] = 2;
        $SwitchMap$com$elvalia$imagesharelib$share$ShareStatus[ShareStatus.SHARED.ordinal()] = 3;
    }
}
