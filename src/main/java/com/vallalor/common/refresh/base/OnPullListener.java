/*
 * Single callback that receives the refresh layout whose refresh fired.
 */
package com.vallalor.common.refresh.base;

import com.vallalor.common.refresh.AbsRefreshLayout;

public interface OnPullListener {
    void onRefresh(AbsRefreshLayout view);
}
