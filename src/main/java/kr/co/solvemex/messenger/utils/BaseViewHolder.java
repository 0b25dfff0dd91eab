package kr.co.solvemex.messenger.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

/**
 * RecyclerView holder that binds its own views. The holders never call ButterKnife themselves, so
 * the view binding of the subclass runs here, before the subclass constructor body.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public abstract void bind(T item);
}
