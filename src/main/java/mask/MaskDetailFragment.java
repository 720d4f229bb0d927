/*
 * Shows one mask's details, a preview image, a name and a grid of image URLs, and downloads its
 * zip archive into the mask folder on external storage. The download button fetches zipUrl through
 * HttpHelper and shows percent progress. It then unpacks the archive next to the zip, keeping only
 * entries that resolve inside that folder, and reports an entry whose name contains icon to the
 * listener as the thumbnail. After a success, readyToDownload is false, so the next press pops
 * back instead. zipUrl, urlList, imageUrl and name are read when the view is built and are saved
 * across recreation.
 */
package mask;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;

import camera.face.app.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.veldalin.HttpHelper;
import app.veldalin.MaskDetailAdapter;

import cz.msebera.android.httpclient.Header;

public class MaskDetailFragment extends Fragment {

    public MaskDetailAdapter adapter;

    public String[] urlList;
    public String zipUrl;

    public View downloadButton;
    public TextView downloadText;
    public ProgressBar progressBar;
    public View progressContainer;

    public String imageUrl;
    public String name = "";

    public Context context;
    public VeldaLinFragment.MaskListener listener;

    /**
     * True until a download succeeds, and set back to true on failure; it decides whether the
     * download button fetches or navigates back.
     */
    public boolean readyToDownload = true;

    public void setListener(VeldaLinFragment.MaskListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState!=null){
            zipUrl = savedInstanceState.getString("zipUrl");
            name = savedInstanceState.getString("name");
            urlList = savedInstanceState.getStringArray("urlList");
            imageUrl = savedInstanceState.getString("imageUrl");
            // On a freshly recreated instance the adapter is still null here; onCreateView then
            // builds it from the restored urlList.
            if(adapter!=null && urlList!=null){
                adapter.setUrls(urlList);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_mask_detail, container, false);
        context = fragmentView.getContext();

        RecyclerView recyclerView = fragmentView.findViewById(R.id.recycler_view_pattern_detail);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new MaskDetailAdapter(context, urlList);
        recyclerView.setAdapter(adapter);

        // Image and name are filled only when imageUrl is set; otherwise the layout's own content
        // stays.
        if(imageUrl!=null){
            ImageView imageView = fragmentView.findViewById(R.id.image_view_pattern_detail);

            Uri uri = Uri.parse(imageUrl);
            Picasso.get()
                    .load(uri)
                    .into(imageView);

            TextView textViewName = fragmentView.findViewById(R.id.text_view_name_pattern_detail);
            textViewName.setText(name);
        }

        downloadText = fragmentView.findViewById(R.id.text_view_pattern_download);
        progressBar = fragmentView.findViewById(R.id.progress_bar_pattern_download);

        downloadButton = fragmentView.findViewById(R.id.button_pattern_download);
        // The download and back buttons share clickListener, which tells them apart by view id.
        downloadButton.setOnClickListener(clickListener);

        progressContainer = fragmentView.findViewById(R.id.pattern_detail_progress_container);

        fragmentView.findViewById(R.id.button_pattern_detail_back).setOnClickListener(clickListener);

        return fragmentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("zipUrl",zipUrl);
        outState.putString("name",name);
        outState.putStringArray("urlList",urlList);
        outState.putString("imageUrl",imageUrl);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view) {

            int id = view.getId();
            if (id == R.id.button_pattern_download) {
                if(readyToDownload){
                    download(context, zipUrl, "");
                }else{
                    popBackStackTwice();
                }
            }
            else if (id == R.id.button_pattern_detail_back) {
                getActivity().onBackPressed();
            }

        }
    };

    /**
     * Pending transactions are flushed first so the count is current; then at most two entries are
     * popped. With one entry on the stack, only one pop happens.
     */
    public final void popBackStackTwice(){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.executePendingTransactions();
        int count = fragmentManager.getBackStackEntryCount();
        if(count>2)
            count = 2;
        for(int i=0;i<count;i++)
            fragmentManager.popBackStack();
    }

    public final void download(final Context context,final String path,final String folderName){
        // The progress UI is shown first; the failure and success callbacks restore the button.
        downloadButton.setVisibility(View.INVISIBLE);
        progressContainer.setVisibility(View.VISIBLE);
        if(context == null)
            return;
        // Keeps the text after the last slash, so a/b/cat.zip gives cat.zip; a path with no slash
        // is used whole, because lastIndexOf returns -1 and the start becomes 0.
        final String fileName = path.substring(path.lastIndexOf('/') + 1, path.length());
        final File file = getMaskFile(fileName, context, folderName);
        // Fetches only if the target's parent directory exists. getMaskDir creates any missing
        // directory levels.
        if (file != null && file.getParentFile().isDirectory()) {
            HttpHelper.fetch(path, null, new FileAsyncHttpResponseHandler(file) {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                    downloadButton.setVisibility(View.VISIBLE);
                    progressContainer.setVisibility(View.INVISIBLE);
                    readyToDownload = true;
                }
                @Override
                public void onProgress(long downloadedBytes, long totalBytes) {
                    // Skipped when totalBytes is not positive, which also avoids dividing by zero.
                    // For example, 512 of 2048 bytes gives 25.
                    if (totalBytes > 0) {
                        int percent = (int) (downloadedBytes * 100.0f / totalBytes);
                        progressBar.setProgress(percent);
                        downloadText.setText(percent + "%");
                    }
                }
                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    String filePath = file.getAbsolutePath();
                    // Keeps the trailing separator, so unzip can rebuild the zip path as
                    // folderPath plus fileName. For example, /x/masks_v3/cat.zip gives
                    // /x/masks_v3/.
                    String folderPath = filePath.substring(0, filePath.lastIndexOf(File.separator) + 1);
                    String thumb = unzip(folderPath, fileName);
                    // The label is the text before the first dot, so cat.v2.zip gives cat.
                    String label = fileName.split("\\.")[0];
                    // When no entry name contains icon or unzip fails, the listener is not told,
                    // but the button still switches to the downloaded look.
                    if( thumb!= null && listener!=null)
                        listener.onItemDownloaded(thumb, label, true);
                    downloadButton.setBackgroundResource(R.drawable.selector_pattern_downloaded);
                    downloadButton.setVisibility(View.VISIBLE);
                    progressContainer.setVisibility(View.INVISIBLE);
                    readyToDownload = false;
                }
            });
        }
    }

    /**
     * Extracts each entry into folderPath in 1024-byte chunks. It returns the path of the last
     * entry whose name contains icon, or null on an IOException.
     */
    public final String unzip(String folderPath, String fileName){
        String thumb = null;
        ZipInputStream zis = null;
        FileOutputStream fos = null;
        try {
            FileInputStream fis = new FileInputStream(folderPath + fileName);
            zis = new ZipInputStream(new BufferedInputStream(fis));

            byte[]  buffer = new byte[1024];

            //get the zipped file list entry
            ZipEntry ze = zis.getNextEntry();

            while(ze!=null) {
                String singleFileName = ze.getName();
                File target = new File(folderPath + singleFileName);

                // Entries that resolve outside folderPath, such as names containing .., are
                // skipped without writing anything.
                if(!isInsideFolder(folderPath, target)){
                    zis.closeEntry();
                    ze = zis.getNextEntry();
                    continue;
                }

                // detect thumbnail
                if(singleFileName.contains("icon")){
                    thumb = folderPath + singleFileName;
                }

                if(ze.isDirectory()) {
                    File dir = target;
                    dir.mkdirs();
                }
                else {
                    // The parent folder of the file must already exist, for example from an
                    // earlier directory entry; otherwise the IOException makes unzip return null.
                    fos = new FileOutputStream(target);

                    int len;
                    while ((len = zis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }

                    fos.close();
                    // Cleared after closing so that the finally block closes only a stream left
                    // open by an exception.
                    fos = null;
                    zis.closeEntry();
                }

                ze = zis.getNextEntry();
            }

            zis.close();
            return thumb;

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            VeldaLinFragment.closeQuietly(fos);
            VeldaLinFragment.closeQuietly(zis);
        }
    }

    private static boolean isInsideFolder(String folderPath, File target) throws IOException {
        String base = new File(folderPath).getCanonicalPath();
        String path = target.getCanonicalPath();
        // Comparing canonical paths against base plus a separator stops a sibling such as /a/bc
        // from passing as inside /a/b.
        return path.equals(base) || path.startsWith(base + File.separator);
    }

    public static File getMaskDir(Context context, String folderName){
        if(context==null)
            return null;
        // The directory string resource is inserted with no separator added around it; with an
        // empty folderName the result is the masks_v3 folder itself.
        File dir = new File(Environment.getExternalStorageDirectory().toString()+context.getString(R.string.directory)+"masks_v3"+ File.separator + folderName);
        if(!dir.exists()){
            // The mkdirs result is not checked; download confirms the parent is a directory before
            // fetching.
            dir.mkdirs();
        }
        return dir;
    }

    public static File getMaskFile(String fileName, Context context, String folderName){
        // Returns null only when context is null.
        if(context==null)
            return null;
        final File dir = getMaskDir(context, folderName);
        if(dir == null)
            return null;
        return new File(dir, fileName);

    }

    public static void sortByModified(File[] files){
        try{
            // Sorts newest first by lastModified; if the sort throws IllegalArgumentException, it
            // falls back to File's natural path order.
            Arrays.sort(files, (lhs, rhs) -> Long.compare(rhs.lastModified(), lhs.lastModified()));
        }
        catch (IllegalArgumentException e){
            Arrays.sort(files);
        }
    }
}
