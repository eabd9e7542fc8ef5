package com.galsaza.adapter.rhapsody;

import androidx.fragment.app.Fragment;

import com.galsaza.model.rhapsody.Posts;

import java.util.List;

/** Post (editorial) rows of the Napster pages: picture and name; mode 2 (related posts of a post) shows them as grid cells. */
public class PostsAdapter extends RhapsodyRowsAdapter<Posts> {

    private int mode = 1;

    public PostsAdapter(Fragment fragment) {
    }

    public void setPosts(List<Posts> posts) {
        setItems(posts);
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    protected boolean isGrid() {
        return mode == 2;
    }

    @Override
    protected String titleOf(Posts item) {
        return item.name;
    }

    @Override
    protected String subtitleOf(Posts item) {
        return "";
    }

    @Override
    protected String imageOf(Posts item) {
        return item.image == null ? "" : item.image;
    }
}
