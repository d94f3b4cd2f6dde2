/*
 * Generic click callback that hands over the clicked item and its adapter position.
 */
package com.video.meng.guo.Icontract;

public interface OnItemClickListener<T> {
    void onItemClick(T item, int position);
}
