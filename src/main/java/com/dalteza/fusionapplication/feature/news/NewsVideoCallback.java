/*
 * Forwards the volume, play and full-screen taps from one news row to the adapter's listener. In
 * every case it passes the view holder at position 0 of the row's inner image list as the video
 * holder.
 */
package com.dalteza.fusionapplication.feature.news;

import com.dalteza.fusionapplication.common.BuildingImageAdapter;
import com.dalteza.fusionapplication.common.ImageRowListener;

class NewsVideoCallback implements ImageRowListener {

    final NewsAdapter adapter;
    final NewsAdapter.NewsViewHolder holder;
    /**
     * Adapter position of the row, used to pick its article and passed on as the playing position.
     */
    final int position;

    NewsVideoCallback(NewsAdapter newsAdapter, NewsAdapter.NewsViewHolder holder, int position) {
        this.adapter = newsAdapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onVolumeClicked() {
        // findViewHolderForAdapterPosition returns null when item 0 is not laid out, and the
        // listener then receives null.
        BuildingImageAdapter.ImageViewHolder videoVH = (BuildingImageAdapter.ImageViewHolder) holder.imageList.findViewHolderForAdapterPosition(0);
        adapter.listener.onVolumeBtnClicked(videoVH);
    }

    @Override
    public void onPlayClicked() {
        BuildingImageAdapter.ImageViewHolder videoVH = (BuildingImageAdapter.ImageViewHolder) holder.imageList.findViewHolderForAdapterPosition(0);
        // The previous selection is passed before the new one is stored, so the listener can
        // restore the old row's image and title.
        adapter.listener.onSelectedHolderChanged(
                adapter.selectedMediaHolder, videoVH, adapter.recycledHolder,
                    holder, (ArticleModel) adapter.articles.get(position), position);
        adapter.selectedMediaHolder = videoVH;
        adapter.recycledHolder = holder;
    }

    @Override
    public void onFullScreenClicked() {
        BuildingImageAdapter.ImageViewHolder videoVH = (BuildingImageAdapter.ImageViewHolder) holder.imageList.findViewHolderForAdapterPosition(0);
        adapter.listener.onFullScreenClicked(videoVH);
    }
}
