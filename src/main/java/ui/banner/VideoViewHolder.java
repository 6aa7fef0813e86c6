/*
 * Looks up the CustomzvdStd player by R.id.jz_video once per holder and installs a click handler
 * that branches on the player's state field.
 */
package ui.banner;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.valtelix.upload_data.ui.viewholder.CustomzvdStd;
import com.calnero.senz.R;

public class VideoViewHolder extends RecyclerView.ViewHolder {

    public CustomzvdStd video;

    public VideoViewHolder(@NonNull View view) {
        super(view);
        video = view.findViewById(R.id.jz_video);
        video.fullscreenButton.setVisibility(View.GONE);
        video.startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (video.state == Jzvd.STATE_PLAYING) {
                    Jzvd.goOnPlayOnPause();
                } else if (video.state == Jzvd.STATE_PAUSE) {
                    Jzvd.goOnPlayOnResume();
                } else {
                    // BannerPicAdapter sets state to STATE_IDLE when binding, so the first click on a
                    // freshly bound page lands here unless state has changed since.
                    video.startVideo();
                }
            }
        });
    }
}
