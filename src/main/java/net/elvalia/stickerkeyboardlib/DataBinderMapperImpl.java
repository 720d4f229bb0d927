/*
 * Turns inflated views into generated binding objects for this library's layouts. A layout
 * resource id is first mapped through a SparseIntArray to a small internal constant. A switch on
 * that constant then checks the root view's tag string and builds the matching binding class. Ids
 * missing from the lookup return null, which leaves them to the mappers listed by
 * collectDependencies. The variant that takes an array of views only checks for a tag and never
 * returns a binding.
 */
package net.elvalia.stickerkeyboardlib;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import net.elvalia.stickerkeyboardlib.databinding.FragmentNativeAdBinding;
import net.elvalia.stickerkeyboardlib.databinding.FragmentStickerCollectionBinding;
import net.elvalia.stickerkeyboardlib.databinding.FragmentStickerKeyboardBinding;
import net.elvalia.stickerkeyboardlib.databinding.ItemCollectionDownloadingBinding;
import net.elvalia.stickerkeyboardlib.databinding.ItemCollectionFetchingBinding;
import net.elvalia.stickerkeyboardlib.databinding.ItemCollectionHeaderBinding;
import net.elvalia.stickerkeyboardlib.databinding.ItemCollectionLoadingBinding;
import net.elvalia.stickerkeyboardlib.databinding.ItemCollectionNotDownloadedBinding;
import net.elvalia.stickerkeyboardlib.databinding.ItemStickerCollectionBinding;
import net.elvalia.stickerkeyboardlib.databinding.ViewKeyboardAdTabItemBinding;
import net.elvalia.stickerkeyboardlib.databinding.ViewKeyboardTabItemBinding;

/**
 * Maps this library's layout ids to their generated binding classes. Adding a layout needs a
 * constant, a lookup entry and a case in getDataBinder.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * The constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
     * the layout does not belong here.
     */
    private static final int LAYOUT_FRAGMENTNATIVEAD = 1;

    private static final int LAYOUT_FRAGMENTSTICKERCOLLECTION = 2;

    private static final int LAYOUT_FRAGMENTSTICKERKEYBOARD = 3;

    private static final int LAYOUT_ITEMCOLLECTIONDOWNLOADING = 4;

    private static final int LAYOUT_ITEMCOLLECTIONFETCHING = 5;

    private static final int LAYOUT_ITEMCOLLECTIONHEADER = 6;

    private static final int LAYOUT_ITEMCOLLECTIONLOADING = 7;

    private static final int LAYOUT_ITEMCOLLECTIONNOTDOWNLOADED = 8;

    private static final int LAYOUT_ITEMSTICKERCOLLECTION = 9;

    private static final int LAYOUT_VIEWKEYBOARDADTABITEM = 10;

    private static final int LAYOUT_VIEWKEYBOARDTABITEM = 11;

    /**
     * The initial capacity of 11 matches the eleven layouts entered below.
     */
    public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(11);

    static {
        // Each entry maps a resource id to its constant, and that constant must have a case in
        // getDataBinder.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_native_ad, LAYOUT_FRAGMENTNATIVEAD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_sticker_collection, LAYOUT_FRAGMENTSTICKERCOLLECTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_sticker_keyboard, LAYOUT_FRAGMENTSTICKERKEYBOARD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_collection_downloading, LAYOUT_ITEMCOLLECTIONDOWNLOADING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_collection_fetching, LAYOUT_ITEMCOLLECTIONFETCHING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_collection_header, LAYOUT_ITEMCOLLECTIONHEADER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_collection_loading, LAYOUT_ITEMCOLLECTIONLOADING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_collection_not_downloaded, LAYOUT_ITEMCOLLECTIONNOTDOWNLOADED);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_sticker_collection, LAYOUT_ITEMSTICKERCOLLECTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_keyboard_ad_tab_item, LAYOUT_VIEWKEYBOARDADTABITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_keyboard_tab_item, LAYOUT_VIEWKEYBOARDTABITEM);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // For an id that is not in the lookup, get returns 0, the switch is skipped and the method
        // returns null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A view without a tag cannot be checked against its layout, so this case fails at
            // once.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  LAYOUT_FRAGMENTNATIVEAD: {
                    // The tag must equal "layout/<layout name>_0" exactly; a tag that is not a
                    // String fails equals and reaches the throw.
                    if ("layout/fragment_native_ad_0".equals(tag)) {
                        return new FragmentNativeAdBinding(bindingComponent, view);
                    }
                    // The exception message includes the received tag, to show which view was
                    // bound to which layout.
                    throw new IllegalArgumentException("The tag for fragment_native_ad is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTSTICKERCOLLECTION: {
                    if ("layout/fragment_sticker_collection_0".equals(tag)) {
                        return new FragmentStickerCollectionBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_sticker_collection is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTSTICKERKEYBOARD: {
                    if ("layout/fragment_sticker_keyboard_0".equals(tag)) {
                        return new FragmentStickerKeyboardBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_sticker_keyboard is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMCOLLECTIONDOWNLOADING: {
                    if ("layout/item_collection_downloading_0".equals(tag)) {
                        return new ItemCollectionDownloadingBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_collection_downloading is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMCOLLECTIONFETCHING: {
                    if ("layout/item_collection_fetching_0".equals(tag)) {
                        return new ItemCollectionFetchingBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_collection_fetching is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMCOLLECTIONHEADER: {
                    if ("layout/item_collection_header_0".equals(tag)) {
                        return new ItemCollectionHeaderBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_collection_header is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMCOLLECTIONLOADING: {
                    if ("layout/item_collection_loading_0".equals(tag)) {
                        return new ItemCollectionLoadingBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_collection_loading is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMCOLLECTIONNOTDOWNLOADED: {
                    if ("layout/item_collection_not_downloaded_0".equals(tag)) {
                        return new ItemCollectionNotDownloadedBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_collection_not_downloaded is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMSTICKERCOLLECTION: {
                    if ("layout/item_sticker_collection_0".equals(tag)) {
                        return new ItemStickerCollectionBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_sticker_collection is invalid. Received: " + tag);
                }
                case  LAYOUT_VIEWKEYBOARDADTABITEM: {
                    if ("layout/view_keyboard_ad_tab_item_0".equals(tag)) {
                        return new ViewKeyboardAdTabItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for view_keyboard_ad_tab_item is invalid. Received: " + tag);
                }
                // The last layout; adding another one needs a new constant, a lookup entry and a
                // case like this one.
                case  LAYOUT_VIEWKEYBOARDTABITEM: {
                    if ("layout/view_keyboard_tab_item_0".equals(tag)) {
                        return new ViewKeyboardTabItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for view_keyboard_tab_item is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for ids that are not in the lookup; every known id either returns a binding
        // or throws.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns null before any lookup.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first view's tag is checked.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        // Every path through this method either throws or returns null, because none of these
        // layouts has a case for more than one root view.
        return null;
    }
}
