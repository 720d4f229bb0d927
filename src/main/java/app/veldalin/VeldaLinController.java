/*
 * Builds mask entries for an effect list from the files in the local mask directory, and connects
 * the online mask fragment back to that list. The constructor first resets the shared static
 * loadedLabels and gives a listener to any fragment that already exists. It then scans local
 * masks, and that scan is its last step because it needs items, adapter and itemType to be set.
 * The listener from createFragmentListener turns delete and download events into
 * EffectAndFilterItemView entries, which it passes to the adapter and to OnMaskActionListener. The
 * two static fragment methods open or close the mask screens through the back stack.
 */
package app.veldalin;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.arthenica.mobileffmpeg.FFmpeg;

import camera.R;

import java.io.File;
import java.util.ArrayList;

import mask.EffectAndFilterItemView;
import mask.MaskDeleteFragment;
import mask.MaskDetailFragment;
import mask.VeldaLinFragment;

public class VeldaLinController {

    /**
     * Static, so every controller shares it; it holds the iconUrl of each mask added through
     * addUniqueName.
     */
    public static ArrayList<String> loadedLabels = new ArrayList<>();
    public OnMaskActionListener listener;
    public Activity activity;
    public int itemType;
    public ArrayList<EffectAndFilterItemView> items;
    public EffectAdapter adapter;

    public VeldaLinController(FragmentActivity activity, OnMaskActionListener listener, EffectAdapter adapter, ArrayList<EffectAndFilterItemView> items, int itemType) {
        this.listener = listener;

        // Each new controller starts this list empty, which drops any entries recorded by an
        // earlier instance.
        loadedLabels = new ArrayList<>();

        // Only a fragment already in the manager, such as one restored with the activity, gets the
        // listener here. showVeldaLinFragment sets it on fragments it creates.
        VeldaLinFragment tFragment = (VeldaLinFragment) activity.getSupportFragmentManager().findFragmentByTag(VeldaLinFragment.class.getSimpleName());
        if (tFragment != null) {
            tFragment.setListener(createFragmentListener());
        }

        // These fields are set after the listener is attached; the listener reads them only when
        // an event arrives.
        this.activity = activity;
        this.itemType = itemType;
        this.items = items;
        this.adapter = adapter;

        loadLocalMasks(activity.getApplicationContext());
    }

    /**
     * The anonymous listener in createFragmentListener reads the controller's fields through these
     * static accessors.
     */
    public static EffectAdapter getAdapter(VeldaLinController element) {
        return element.adapter;
    }

    public static Activity getActivity(VeldaLinController element) {
        return element.activity;
    }

    public static int getItemType(VeldaLinController element) {
        return element.itemType;
    }

    public static OnMaskActionListener getListener(VeldaLinController element) {
        return element.listener;
    }

    /**
     * Adds an entry for each file or folder that matches no existing label and passes the path
     * filters; it returns at once when there is no mask directory.
     */
    public final void loadLocalMasks(Context context) {
        File onlieMaskDirectory = MaskDetailFragment.getMaskDir(context, "");
        if (onlieMaskDirectory == null) {
            return;
        }

        File[] flist = onlieMaskDirectory.listFiles();
        if (flist != null && flist.length > 0) {
            MaskDetailFragment.sortByModified(flist);
            for (File cf : flist) {
                boolean isExists = false;
                // Starts at index 3, so the first three entries never count as matches.
                for (int n = 3; n < items.size(); n++) {
                    // A match is the exact label, or the label plus ".png" or ".jpg"; for example,
                    // the file "fox.png" matches an item labelled "fox".
                    if (cf.getName().equals(items.get(n).getLabel()) || cf.getName().equals(items.get(n).getLabel() + ".png") || cf.getName().equals(items.get(n).getLabel() + ".jpg")) {
                        isExists = true;
                        break;
                    }
                }
                // These tests look at the whole absolute path, so a matching piece in any folder
                // name also excludes the file.
                if (!isExists && !cf.getAbsolutePath().contains(".obj") && !cf.getAbsolutePath().contains(".txt") && !cf.getAbsolutePath().contains(".zip") && !cf.getAbsolutePath().contains("aaatongue")) {

                    EffectAndFilterItemView mUItem = new EffectAndFilterItemView(context, itemType);

                    mUItem.iconUrl = cf.getAbsolutePath();
                    if (cf.isDirectory()) {
                        // The label is the last path segment, so "/masks/fox" gives "fox"; a plain
                        // file keeps whatever label the constructor set.
                        mUItem.setLabel(cf.getAbsolutePath().substring(cf.getAbsolutePath().lastIndexOf("/") + 1));

                        File[] maskfiles = cf.listFiles();
                        // folders with too few files are not added
                        if (maskfiles == null || maskfiles.length <= 2) {
                            continue;
                        }

                        // Any PNG not named as an icon counts as frames already extracted, and it
                        // clears visible so that no extraction runs.
                        for (File f : maskfiles) {
                            if (f.getName().contains("png") && !f.getName().contains("_icon")) {
                                mUItem.visible = false;
                                break;
                            }
                        }

                        if (mUItem.visible) {
                            for (File f : maskfiles) {
                                if (f.getAbsolutePath().endsWith(".dat")) {
                                    // Removing the last four characters drops ".dat":
                                    // "/m/fox/anim.dat" yields the output pattern
                                    // "/m/fox/anim%d.png".
                                    String name = f.getAbsolutePath().substring(0, f.getAbsolutePath().length() - 4);
                                    encodeVideoFrames(f.getAbsolutePath(), name + "%d.png", mUItem.getLabel());
                                }
                            }
                        }
                    }
                    mUItem.loading = true;
                    VeldaLinFragment.addUniqueName(loadedLabels, mUItem.iconUrl);
                    // Inserting at index 8 needs at least 8 entries already present. Each new mask
                    // pushes the earlier ones down, so the last file handled ends up at index 8.
                    items.add(8, mUItem);
                    adapter.resetSelection(mUItem);
                }
            }
        }
    }

    /**
     * Both callbacks build a fresh entry from a path, in the same way loadLocalMasks does, and
     * then hand it on.
     */
    public final VeldaLinFragment.MaskListener createFragmentListener() {
        return new VeldaLinFragment.MaskListener() {
            @Override
            public void onItemDeleted(String iconUrl) {
                EffectAndFilterItemView localMaskItem = new EffectAndFilterItemView(VeldaLinController.getActivity(VeldaLinController.this).getApplicationContext(), VeldaLinController.getItemType(VeldaLinController.this));
                localMaskItem.iconUrl = iconUrl;
                // The label is the text after the last "/", or the whole string if there is none.
                localMaskItem.setLabel(iconUrl.substring(iconUrl.lastIndexOf("/") + 1));
                localMaskItem.loading = true;
                VeldaLinController.getAdapter(VeldaLinController.this).removeItem(localMaskItem);
                VeldaLinController.getListener(VeldaLinController.this).onMaskAdded(localMaskItem);
            }

            @Override
            public void onItemDownloaded(String downloadDir, String maskLabel, boolean zipFile) {
                // With no adapter there is nothing to update, so the event is dropped.
                if (VeldaLinController.getAdapter(VeldaLinController.this) == null) {
                    return;
                }
                EffectAndFilterItemView localMaskItem = new EffectAndFilterItemView(VeldaLinController.getActivity(VeldaLinController.this).getApplicationContext(), VeldaLinController.getItemType(VeldaLinController.this));
                // The two parts are joined directly, so downloadDir needs a trailing separator:
                // "/masks/" plus "fox" gives "/masks/fox".
                localMaskItem.iconUrl = downloadDir + maskLabel;
                localMaskItem.setLabel(maskLabel);
                localMaskItem.loading = true;
                // No progress shows unless its frames are being extracted.
                localMaskItem.visible = false;

                if (zipFile) {
                    VeldaLinController.getAdapter(VeldaLinController.this).resetSelection(localMaskItem);
                }
                // loading was just set true, so this test depends only on zipFile.
                if (localMaskItem.loading && zipFile) {
                    VeldaLinFragment.addUniqueName(loadedLabels, localMaskItem.iconUrl);
                }
                VeldaLinController.getListener(VeldaLinController.this).onMaskDownloaded(localMaskItem);
            }
        };
    }

    /**
     * Closes only the topmost visible mask screen, checked in the order delete, detail, online, by
     * popping the back-stack entry that opened it (the delete screen's pop brings the online screen
     * back), and returns whether one was closed.
     */
    public static boolean dismissTopMaskFragment(FragmentActivity activity) {
        boolean wasOpen = false;
        FragmentManager tFmManager = activity.getSupportFragmentManager();
        // Each fragment is found by its simple class name, the same tag that showVeldaLinFragment
        // uses when it adds one.
        VeldaLinFragment veldaLinFragment = (VeldaLinFragment) tFmManager.findFragmentByTag(VeldaLinFragment.class.getSimpleName());
        MaskDetailFragment maskDetailFragment = (MaskDetailFragment) tFmManager.findFragmentByTag(MaskDetailFragment.class.getSimpleName());
        MaskDeleteFragment maskDeleteFragment = (MaskDeleteFragment) tFmManager.findFragmentByTag(MaskDeleteFragment.class.getSimpleName());
        if (maskDeleteFragment != null && maskDeleteFragment.isVisible()) {
            // popBackStack runs asynchronously, so the fragment is still present until the manager
            // runs its pending operations.
            tFmManager.popBackStack();
            wasOpen = true;
        } else if (maskDetailFragment != null && maskDetailFragment.isVisible()) {
            tFmManager.popBackStack();
            wasOpen = true;
        } else if (veldaLinFragment != null && veldaLinFragment.isVisible()) {
            tFmManager.popBackStack();
            wasOpen = true;
        }
        return wasOpen;
    }

    public void showVeldaLinFragment(FragmentActivity activity) {
        // Raises the container above its siblings so the fragment is drawn on top.
        activity.findViewById(R.id.pattern_fragment_container).bringToFront();

        FragmentManager tFmManager = activity.getSupportFragmentManager();
        VeldaLinFragment tFragment = (VeldaLinFragment) tFmManager.findFragmentByTag(VeldaLinFragment.class.getSimpleName());
        if (tFragment == null) {
            //create and add fragment
            FragmentTransaction transaction = tFmManager.beginTransaction();
            tFragment = new VeldaLinFragment();
            // A fragment that was just constructed is not yet added, so this branch always takes
            // the replace path.
            if (!tFragment.isAdded()) {
                transaction.replace(R.id.pattern_fragment_container, tFragment, VeldaLinFragment.class.getSimpleName());
                // The back-stack entry is what lets dismissTopMaskFragment close this screen with
                // popBackStack.
                transaction.addToBackStack(VeldaLinFragment.class.getSimpleName());
                // commitAllowingStateLoss also commits after the activity has saved its state, and
                // the change may then be lost on restore.
                transaction.commitAllowingStateLoss();
            } else {
                transaction.show(tFragment).commitAllowingStateLoss();
            }
        } else {
            //fragment is already created before, show it
            FragmentTransaction transaction = tFmManager.beginTransaction();
            if (!tFragment.isAdded()) {
                transaction.addToBackStack(VeldaLinFragment.class.getSimpleName());
                transaction.replace(R.id.pattern_fragment_container, tFragment, VeldaLinFragment.class.getSimpleName())
                        .commitAllowingStateLoss();
            } else {
                transaction.show(tFragment).commitAllowingStateLoss();
            }
        }

        // This runs on every call and replaces the fragment's earlier listener with a new one.
        tFragment.setListener(createFragmentListener());
    }

    /**
     * Decodes the input as VP9 and writes numbered PNG frames at 30 frames per second to outPath,
     * using its %d pattern.
     */
    public final void encodeVideoFrames(String videoPath, String outPath, String label) {
        String cmdLine = "-c:v libvpx-vp9 -i " + videoPath + " -r 30 " + outPath;

        // The first item with this label is marked visible only for as long as the extraction
        // runs.
        for (EffectAndFilterItemView cItem : items) {
            if (cItem.getLabel().equals(label)) {
                cItem.visible = true;
                break;
            }
        }

        // FFmpeg.execute is synchronous, so this blocks the calling thread until the frames are
        // written.
        FFmpeg.execute(cmdLine);
        String message = FFmpeg.getLastCommandOutput();
        // Prints the command output to standard output.
        System.out.println("jdoe- " + message);

        for (EffectAndFilterItemView cItem : items) {
            if (cItem.getLabel().equals(label)) {
                cItem.visible = false;
                break;
            }
        }

    }


    /**
     * Receives the entries built in createFragmentListener: a deleted mask goes to onMaskAdded and
     * a downloaded one goes to onMaskDownloaded.
     */
    public interface OnMaskActionListener {
        void onMaskAdded(EffectAndFilterItemView item);

        void onMaskDownloaded(EffectAndFilterItemView item);
    }

}
