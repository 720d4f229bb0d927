/*
 * Shows downloaded masks in a four-column grid and deletes one after confirmation. Paths are built
 * from the shared VeldaLinController.loadedLabels list, one per label, under the mask folder from
 * MaskDetailFragment.getMaskDir. A delete tap opens a dialog; on Yes the file or folder is removed
 * recursively, the label at the same position is dropped, the paths are rebuilt and passed to the
 * adapter, and the listener is told. The label list is saved to and restored from instance state
 * under the key sdList.
 */
package mask;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import camera.face.app.R;

import java.io.File;
import java.util.ArrayList;

import app.veldalin.MaskDeleteAdapter;
import app.veldalin.VeldaLinController;

public class MaskDeleteFragment extends Fragment {

    /**
     * Refilled in place by refreshPaths and handed to the adapter, so its indexes line up with
     * loadedLabels.
     */
    public ArrayList<String> paths = new ArrayList<String>();

    public Context context;
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public MaskDeleteAdapter adapter;
    public VeldaLinFragment.MaskListener listener;

    /**
     * Clears the list and then adds one entry per label, in label order; with a null or empty
     * label list it stays empty. For example, label cat gives the mask folder path followed by
     * /cat.
     */
    public void refreshPaths() {
        paths.clear();

        if(VeldaLinController.loadedLabels!=null && VeldaLinController.loadedLabels.size()>0){
            for(int i=0; i<VeldaLinController.loadedLabels.size(); i++){
                paths.add(MaskDetailFragment.getMaskDir(getActivity(),"")+ "/" + VeldaLinController.loadedLabels.get(i));
            }
        }
    }

    public void setListener(VeldaLinFragment.MaskListener listener) {
        this.listener = listener;
    }

    /**
     * position must index both loadedLabels and paths; it is used on loadedLabels only after the
     * delete succeeds. If the file is missing or deletion fails, nothing changes and the listener
     * is not called.
     */
    public final void confirmDelete(final String path, final int position) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.delete_mask)
                .setCancelable(true)
                .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        File file = new File(path);
                        if(file.exists()){
                            if(deleteRecursively(file)){
                                VeldaLinController.loadedLabels.remove(position);
                                refreshPaths();
                                adapter.setPaths(paths);
                                // listener must have been set through setListener before a delete
                                // is confirmed.
                                listener.onItemDeleted(path);
                            }
                        }
                    }
                })
                .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .create();
        dialog.show();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState!=null){
            // Replaces the shared list when the fragment is recreated, so the paths built in
            // onCreateView match the saved state.
            VeldaLinController.loadedLabels = savedInstanceState.getStringArrayList("sdList");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_mask_delete, container, false);

        context = fragmentView.getContext();
        recyclerView = fragmentView.findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(layoutManager);

        refreshPaths();
        adapter = new MaskDeleteAdapter(context, paths);
        adapter.setOnDeleteListener(new MaskDeleteAdapter.OnDeleteListener() {
            @Override
            public void onDeleteClick(int position) {
                // Reads the path from the adapter's own list, so it matches the row that was
                // tapped.
                String path = adapter.paths.get(position);
                confirmDelete(path, position);
            }
        });
        recyclerView.setAdapter(adapter);

        fragmentView.findViewById(R.id.button_pattern_online_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VeldaLinController.dismissTopMaskFragment(getActivity());
            }
        });


        return fragmentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the shared list, not paths, because paths can be rebuilt from it.
        outState.putStringArrayList("sdList", VeldaLinController.loadedLabels);
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory. Their results
     * are ignored, and only the final delete of file decides the return value.
     */
    public static boolean deleteRecursively(File file) {
        if (file.isDirectory()){
            File[] children = file.listFiles();
            for (File child : children){
                deleteRecursively(child);
            }
        }
        return file.delete();
    }
}
