/*
 * Grid adapter that shows one Glide thumbnail for each saved video path. Tapping a thumbnail opens
 * GVS_VideoPlayActivityDefault with the path. The delete icon asks for confirmation first. On Yes
 * it deletes the file and starts a new GVS_creation, which scans again and builds a fresh list.
 * The list passed to the constructor is kept as given, so getCount and getItem follow it.
 */
package ganesh.lyrical.ganeshStatus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * Adapter over saved video file paths. GVS_creation passes its column width as the third
 * constructor argument.
 */
public class CreationAdapter extends BaseAdapter {

    private int columnWidth;
    private ArrayList<String> paths = new ArrayList<String>();
    private Context context;
    ImageView deleteButton;
    
    public CreationAdapter(Activity context, ArrayList<String> filePaths,int columnWidth) {
        this.context = context;
        this.paths = filePaths;
        this.columnWidth = columnWidth;
    }

    @Override
    public int getCount() {
        return this.paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call rather than reusing view. Each row's listeners
        // therefore capture that row's own index i.
        view = LayoutInflater.from(context).inflate(R.layout.layout_list_view_row_items,viewGroup,false);
        final ImageView imageView =  view.findViewById(R.id.my_img);
        deleteButton =  view.findViewById(R.id.deleteimg);
        // thumbnail(0.5f) shows a half-size load first, while the full image is still loading.
        // centerCrop fills the square cell.
        Glide.with(context).load(this.paths.get(i)).thumbnail(0.5f).centerCrop().into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("ppp",paths.get(i));
                // The path travels as the "videouri" extra, which GVS_VideoPlayActivityDefault
                // reads in onCreate.
                Intent intent = new Intent(context,GVS_VideoPlayActivityDefault.class);
                intent.putExtra("videouri",paths.get(i));
                context.startActivity(intent);
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                // Not cancelable, so the dialog closes only through Yes or No.
                alert.setCancelable(false);
                alert.setMessage("Are You Sure Delete This File?");
                alert.setTitle("Delete");
                alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        File f = new File(paths.get(i));
                        // The boolean result of delete is ignored, so the list screen is started
                        // again even if the file is still there.
                        f.delete();
                        // This starts a new GVS_creation, which rescans the folder, so the deleted
                        // file drops out of the grid. NO_ANIMATION makes the switch look like a
                        // refresh.
                        Intent intent = new Intent(context, GVS_creation.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        context.startActivity(intent);
                    }
                });
                alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                AlertDialog dialog = alert.create();
                dialog.show();
            }
        });
        return view;
    }

}
