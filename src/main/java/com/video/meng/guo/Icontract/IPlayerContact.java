/*
 * Declares the callbacks the player page receives from VideoPlayerPresenter, mostly one success
 * and fail pair per request. Only the detail failure, parsing and purchase callbacks must be
 * implemented. The rest have empty defaults, so a page ignores those results unless it overrides
 * them.
 */
package com.video.meng.guo.Icontract;

/**
 * 播放页与 VideoPlayerPresenter 之间的回调约定
 */
public interface IPlayerContact {

    /**
     * 播放页实现的回调（都在主线程）；只有一个播放页用到的回调带空的默认实现
     */
    interface View {

        // 影片详情：result 为 data 对象的 JSON，失败时为空串
        default void getDataSuccessCallBack(String result, boolean isAddSource) {
            // Drops isAddSource and forwards to the one-argument form, so a page that overrides
            // only that form still receives detail results.
            getDataSuccessCallBack(result);
        }

        /**
         * Empty by default; a page that needs isAddSource overrides the two-argument form instead.
         */
        default void getDataSuccessCallBack(String result) {
        }

        void getDataFailCallBack(String msg);

        void analyticHtmlSuccessCallBack(int position, String response);

        void analyticHtmlFailCallBack(String msg);

        void buyVideoSuccessCallBack(String result);

        void buyVideoFailCallBack(String msg);

        default void passWordUrlSuccessCallBack(int position, String response, String url) {
        }

        default void passWordUrlFailCallBack(String msg) {
        }

        default void getCommentListSuccess(String result) {
        }

        default void getCommentListFail(String msg) {
        }

        default void getActorsSuccessCallBack(String result) {
        }

        default void rewardAdvertSuccess(String result) {
        }

        default void getVipInfoSuccessCallBack(String result) {
        }

        default void getVipInfoFailCallBack(String msg) {
        }

        default void requestDanmuListSuccess(String result) {
        }

        default void requestDanmuListFail(String msg) {
        }

        default void getMyInfoSuccessCallBack(String result) {
        }

        default void getMyInfoFailCallBack(String msg) {
        }

        default void sendZanSuccessResult(String result) {
        }

        default void sendZanFailResult(String msg) {
        }
    }
}
