/*
 * RecyclerView row holder that finds an app row's icon, name, rating text, card layout and ad
 * layout once, when the row is created, so binding code can reach them through the public fields.
 */
package ganesh.lyrical.ganeshStatus;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AppListViewHolder extends RecyclerView.ViewHolder {


    public ImageView appIcon;
    public TextView appName;
    public TextView rateText;
    public RelativeLayout itemLayout;
    public RelativeLayout adLayout;

    /**
     * A field is null if the inflated row has no view with that ID.
     */
    public AppListViewHolder(View itemView) {
        super(itemView);
        appIcon = itemView.findViewById(R.id.appicon);
        appName = itemView.findViewById(R.id.appname);
        itemLayout = itemView.findViewById(R.id.rel_cardList);
        adLayout = itemView.findViewById(R.id.ll_adl);
        rateText = itemView.findViewById(R.id.random_rate);
    }
}
