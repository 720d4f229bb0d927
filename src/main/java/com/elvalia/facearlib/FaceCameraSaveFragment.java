package com.elvalia.facearlib;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import camera.R;

/**
 * The face camera's save screen: the photo just taken (or the video just recorded, args "path" and
 * "isPhoto") with retake, save, edit and share buttons, whose clicks FaceCameraActivity.onClick
 * handles.
 */
public class FaceCameraSaveFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_face_camera_save, container, false);
        Bundle args = getArguments();
        if (args != null && args.getBoolean("isPhoto")) {
            ((ImageView) view.findViewById(R.id.fragment_save_image)).setImageBitmap(BitmapFactory.decodeFile(args.getString("path")));
        }
        View.OnClickListener activity = (View.OnClickListener) getActivity();
        for (int id : new int[]{R.id.fragment_save_retake, R.id.fragment_save_save, R.id.fragment_save_edit, R.id.fragment_save_share}) {
            view.findViewById(id).setOnClickListener(activity);
        }
        return view;
    }
}
