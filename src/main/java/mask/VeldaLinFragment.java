/*
 * Shows a four-column grid of downloadable masks, then downloads, unpacks and reports the one the
 * user taps. onCreateView reads list.txt into the static entries, and buildMaskItems turns each
 * pair whose name is not covered by VeldaLinController.loadedLabels into a VeldaLinItem. A tap
 * goes through selectItem to downloadMask, which saves the zip under masks_v3 in external storage,
 * unzips it beside itself through unzip and resolveEntry, deletes the zip and calls the outer
 * MaskListener. The detail and delete fragments report back through detailListener and
 * deleteListener, which rebuild the grid, and loadedLabels survives recreation under the key
 * sdList. The outer listener set by setListener is called without a null check from selectItem and
 * from both inner listeners.
 */
package mask;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.elvalia.facearlib.FaceCameraActivity;

import camera.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.veldalin.HttpHelper;
import app.veldalin.VeldaLinAdapter;
import app.veldalin.VeldaLinController;
import app.veldalin.VeldaLinItem;

import cz.msebera.android.httpclient.Header;

/**
 * Grid of masks listed in list.txt that can still be downloaded. Entries whose name matches a
 * stored label in VeldaLinController.loadedLabels are left out.
 */
public class VeldaLinFragment extends Fragment {

    /**
     * Static, so every instance shares it, and loadMaskList empties it before each read. Each
     * inner list holds the two fields of one line: element 1 is the name isDownloaded tests, and
     * both elements go to VeldaLinItem in order.
     */
    public static List<List<String>> entries = new ArrayList<>();

    public VeldaLinAdapter adapter;
    public Context context;
    public MaskListener listener;
    /**
     * Records the file name at the end of thumbnailUrl in loadedLabels and rebuilds the grid so
     * that mask drops out. It then forwards the call with shouldReset forced to true.
     */
    public MaskListener detailListener = new MaskListener() {
        @Override
        public void onItemDownloaded(String thumbnailUrl, String path, boolean shouldReset) {
            addUniqueName(VeldaLinController.loadedLabels, thumbnailUrl);
            maskItems = buildMaskItems();
            adapter.setItems(maskItems);
            listener.onItemDownloaded(thumbnailUrl, path, true);
        }

        @Override
        public void onItemDeleted(String path) {

        }
    };
    //Item is delete now rebuild the information to show not downloaded yet items
    public MaskListener deleteListener = new MaskListener() {
        @Override
        public void onItemDownloaded(String thumbnailUrl, String path, boolean shouldReset) {
        }
        @Override
        public void onItemDeleted(String path) {
            maskItems = buildMaskItems();
            adapter.setItems(maskItems);
            // The outer listener hears of the deletion only after the grid has been rebuilt.
            listener.onItemDeleted(path);
        }
    };

    public ArrayList<VeldaLinItem> maskItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restore the fragment's state here
        if(savedInstanceState != null) {
            // getStringArrayList returns null when the key is absent, so an empty list is used
            // instead. Without saved state, loadedLabels keeps its current value.
            VeldaLinController.loadedLabels = savedInstanceState.getStringArrayList("sdList");
            if (VeldaLinController.loadedLabels == null) {
                VeldaLinController.loadedLabels = new ArrayList<>();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout
        View view = inflater.inflate(R.layout.fragment_mask_online, container, false);

        context = view.getContext();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(context,4));
        // The list must be read before buildMaskItems, which reads entries. baseDir is joined
        // without a separator, so it has to end with one.
        loadMaskList(FaceCameraActivity.baseDir+"masks_v3/list.txt");
        maskItems = buildMaskItems();
        adapter = new VeldaLinAdapter(context, maskItems);
        adapter.setOnItemClickListener(new VeldaLinAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                VeldaLinItem current = adapter.items.get(position);
                selectItem(current);
            }
        });
        recyclerView.setAdapter(adapter);

        view.findViewById(R.id.button_pattern_online_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VeldaLinController.dismissTopMaskFragment(getActivity());
            }
        });

        view.findViewById(R.id.button_pattern_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteFragment();
            }
        });
        // Delete and detail fragments that outlive a recreation of this one are found by tag and
        // given this instance's listeners, because their old listener objects belong to the
        // previous instance.
        MaskDeleteFragment delete = (MaskDeleteFragment)getFragmentManager().findFragmentByTag("MaskDeleteFragment");
        if (delete != null) {
            delete.setListener(deleteListener);
        }
        MaskDetailFragment detail = (MaskDetailFragment) getFragmentManager().findFragmentByTag("MaskDetailFragment");
        if (detail != null) {
            detail.setListener(detailListener);
        }

        return view;
    }

    // Invoked before the Activity might be freed
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save our own state now
        outState.putStringArrayList("sdList", VeldaLinController.loadedLabels);
    }

    /**
     * Uses a substring match, so a stored label marks every name that contains it; the label
     * cat.zip also matches bobcat.zip. A null or empty label list means nothing counts as
     * downloaded.
     */
    public final boolean isDownloaded(String name) {
        if (VeldaLinController.loadedLabels == null || VeldaLinController.loadedLabels.isEmpty()) {
            return false;
        }
        for (String sdcard : VeldaLinController.loadedLabels) {
            if (name.contains(sdcard)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reuses an existing tagged instance. If it is not attached, it replaces the container content
     * and goes on the back stack, so Back returns to this grid; otherwise it is only shown.
     * commitAllowingStateLoss lets the commit run even after state was saved, at the cost that the
     * change may be lost on restore.
     */
    public final void showDeleteFragment() {
        if (getFragmentManager() != null) {
            MaskDeleteFragment deleteFragment = (MaskDeleteFragment)getFragmentManager().findFragmentByTag("MaskDeleteFragment");
            if (deleteFragment == null) {
                deleteFragment = new MaskDeleteFragment();
            }
            deleteFragment.setListener(deleteListener);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            if (!deleteFragment.isAdded()) {
                transaction.addToBackStack("MaskDeleteFragment");
                transaction.replace(R.id.pattern_fragment_container, deleteFragment, "MaskDeleteFragment").commitAllowingStateLoss();
            }
            else {
                transaction.show(deleteFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Assigns the new list to maskItems and also returns it, keeping the order of entries.
     */
    public final ArrayList<VeldaLinItem> buildMaskItems() {
        maskItems = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            if (!isDownloaded(entries.get(i).get(1))) {
                maskItems.add(new VeldaLinItem(entries.get(i).get(0), entries.get(i).get(1)));
            }
        }
        return maskItems;

    }
    /**
     * Keeps only the part after the last '/', so a/b/cat.zip gives cat.zip. It adds that name
     * unless an identical string is already present.
     */
    public static void addUniqueName(ArrayList<String> stringList, String fullPath) {
        //Get Name only from path
        String name =  fullPath.substring(fullPath.lastIndexOf("/") + 1, fullPath.length());

        for(int i=0; i < stringList.size(); i++) {
            if (stringList.get(i).compareTo(name) == 0) {
                return;
            }
        }
        stringList.add(name);
    }

    /**
     * Builds the external storage root plus the directory resource, masks_v3, a separator and
     * basePath. It does not create the folder; downloadMask checks that the folder exists.
     */
    public static File getMaskFile(String fileName, Context context, String basePath) {
        if (context == null) {
            return null;
        }
        File dir = new File(Environment.getExternalStorageDirectory().toString()+context.getString(R.string.directory)+"masks_v3"+File.separator+basePath);
        return new File(dir, fileName);
    }

    /**
     * Each line is split on commas and kept only if it has exactly two fields: a,b is kept, while
     * a,b,c and a are skipped. The line a, is skipped too, because split drops trailing empty
     * strings. A missing or unreadable file leaves entries empty or partly filled, since the
     * exception ends reading.
     */
    public final void loadMaskList(String path) {
        entries.clear();
        FileInputStream maskTxt = null;
        try {
            maskTxt = new FileInputStream(path);
            InputStreamReader inputStreamReader = new InputStreamReader(maskTxt);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line = null;
            do {
                line = bufferedReader.readLine();
                if (line != null) {
                    List<String> strings = new ArrayList<>();
                    String[] lines = line.split(",");
                    if (lines.length == 2)
                    {
                        strings.add(lines[0]);
                        strings.add(lines[1]);
                        entries.add(strings);
                    }
                }
            } while (line != null);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(maskTxt);
        }
    }

    public void setListener(MaskListener listener){
        this.listener = listener;
    }

    /**
     * downloaded marks a request in flight and downloading marks a finished, unpacked item, as set
     * in downloadMask. A finished item is reported again with shouldReset false, and an item in
     * flight is ignored. Any other item is marked before the request, so repeated taps start only
     * one download.
     */
    public final void selectItem(VeldaLinItem item) {
        if (item.downloaded || item.downloading) {
            if ( item.downloading) {
                listener.onItemDownloaded(item.thumbnailUrl, item.localPath, false);
           }
        }
        else {
            item.downloaded = true;
            downloadMask(context, "", item);
       }
    }

    /**
     * Extracts path+zipname into path, one entry at a time in 1 KB chunks. Entries that
     * resolveEntry rejects are skipped, and directory entries are created with mkdirs. A file
     * entry needs its parent folder to exist already, either the base or one made by an earlier
     * directory entry, or the IOException ends the whole run. Returns path plus the name of the
     * last accepted entry, or null when none was accepted or an IOException occurred.
     */
    public final String unzip(String path, String zipname) {
        String folder = null;
        InputStream is = null;
        ZipInputStream zis = null;
        try
        {
            String filename;
            is = new FileInputStream(path+zipname);
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;

            while ((ze = zis.getNextEntry()) != null)
            {
                // zapis do souboru
                filename = ze.getName();
                File target = resolveEntry(path, filename);
                if (target == null) {
                    zis.closeEntry();
                    continue;
                }
                folder = path+filename;
                // Need to create directories if not exists, or
                // it will generate an Exception...
                if (ze.isDirectory()) {
                    File fmd = target;
                    fmd.mkdirs();
                    continue;
                }

                FileOutputStream fout = new FileOutputStream(target);
                try {
                    // cteni zipu a zapis
                    while ((count = zis.read(buffer)) != -1)
                    {
                        fout.write(buffer, 0, count);
                    }
                } finally {
                    fout.close();
                }
                zis.closeEntry();
            }

            zis.close();
        }
        catch(IOException e)
        {
            e.printStackTrace();
            closeQuietly(zis != null ? zis : is);
            return null;
        }
        return folder;
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first. With base
     * /m, entry a/b.png gives /m/a/b.png and is kept, while ../x gives /x and is rejected. The
     * added separator also rejects a sibling such as /mx/f.
     */
    private static File resolveEntry(String path, String entryName) throws IOException {
        File base = new File(path).getCanonicalFile();
        File target = new File(path + entryName).getCanonicalFile();
        if (target.equals(base) || target.getPath().startsWith(base.getPath() + File.separator)) {
            return target;
        }
        return null;
    }

    static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Every path that sends no request clears item.downloaded, so the item can be tapped again.
     * The file name is the part of item.title after the last '/', and item.title is also the URL
     * fetched.
     */
    public final void downloadMask( final Context context, final String basePath,final VeldaLinItem item) {

        if (context == null) {
            item.downloaded = false;
            return;
        }

        final String fileName = item.title.substring(item.title.lastIndexOf('/') + 1, item.title.length());
        File file = getMaskFile(fileName, context, basePath);
        if (file != null && file.getParentFile().isDirectory()) {
            HttpHelper.fetch(item.title, null, new FileAsyncHttpResponseHandler(file) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, File response) {
                    item.downloaded = false;
                    item.downloading = true;
                    //Save Path for future use
                    String zipname = response.getAbsolutePath();
                    // Keeps the trailing separator, so /s/masks_v3/cat.zip gives /s/masks_v3/,
                    // because unzip joins path and name directly.
                    String path = zipname.substring(0, zipname.lastIndexOf(File.separator) + 1);
                    String folder = unzip(path, fileName);



                    // For example, "cat.zip" becomes "cat". The name is cut at the first literal
                    // ".zip".
                    int zipIndex = fileName.indexOf(".zip");
                    zipname = zipIndex >= 0 ? fileName.substring(0, zipIndex) : fileName;

                    item.thumbnailUrl = path;
                    item.localPath = zipname;
                    // The listener is told only when unzip returned a folder, while the zip is
                    // deleted and the progress view hidden in either case.
                    if (folder != null ) {
                        if (listener != null) {
                            listener.onItemDownloaded(path,zipname, true);
                        }
                    }
                    File targetFile = new File(response.getAbsolutePath());
                    targetFile.delete();
                    // A row that has scrolled away or been rebound shows another item now.
                    if (item.progressView != null) {
                        item.progressView.setVisibility(View.INVISIBLE);

                        item.labelView.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {

                    // Both flags are cleared so the next tap starts a fresh download.
                    item.downloaded = false;
                    item.downloading = false;
                    if (item.progressView != null) {
                        item.labelView.setVisibility(View.VISIBLE);
                        item.progressView.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    if (item.progressView == null) {
                        return;
                    }
                    item.progressView.setVisibility(View.VISIBLE);
                    item.labelView.setVisibility(View.INVISIBLE);
                    // Without a positive totalSize, the shown value stays as it was. For example,
                    // 512 of 2048 bytes gives 25.
                    if (totalSize > 0) {
                        int percentage = (int) ((float) bytesWritten * 100.0F / (float) totalSize);
                        item.progressView.setValue(percentage);
                    }
                }
            });
        }
        else {
            item.downloaded = false;
        }
    }

    public interface MaskListener {
        void onItemDownloaded(String thumbnailUrl, String localPath, boolean shouldReset);
        void onItemDeleted(String localPath);
    }
}
