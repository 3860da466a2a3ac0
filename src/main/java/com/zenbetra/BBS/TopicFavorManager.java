/*
 * Sends favour or unfavour requests for a topic through one shared manager and reports the
 * outcome. A failed call or a rejected request shows a toast. On success it shows a toast and
 * passes a +1 or -1 count to the registered listener. The first Context given to getInstance is
 * kept for all later toasts and schedulers.
 */
package com.zenbetra.BBS;

import android.content.Context;
import android.widget.Toast;

import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.OperationScheduler;

public class TopicFavorManager {
    private static TopicFavorManager mTopicFavorManager;
    private Context mContext;
    private FavorSuccessListener successListener;

    public interface FavorSuccessListener {
        public void onTopicFavorSuccess(int total_val);
    }

    private TopicFavorManager(Context context) {
        this.mContext = context;
    }

    /**
     * Creates the instance on the first call; later calls return it and ignore their context
     * argument.
     */
    public static TopicFavorManager getInstance(Context context) {
        if (mTopicFavorManager == null) {
            mTopicFavorManager = new TopicFavorManager(context);
        }
        return mTopicFavorManager;
    }

    /**
     * Only one listener is held; setting another replaces it.
     */
    public void setOnFavorSuccessListener(FavorSuccessListener successListener) {
        this.successListener = successListener;
    }

    public void toggleFavor(int topicId, boolean isFavor) {
        final int favorValue = isFavor ? 1 : 0;
        TopicFavorRequest request = new TopicFavorRequest(topicId, favorValue, new Operation.OperationCallback() {

            @Override
            public void operationExecutedFailed(Operation operation, Exception exception) {
                Toast.makeText(mContext, "暂时无法获取服务", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {
                FavorResult operationResult = (FavorResult) result.getData();
                // A reply with succeed false shows the server message and skips the listener.
                if (!operationResult.isSuccess) {
                    Toast.makeText(mContext, operationResult.msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (favorValue == 1) {
                    Toast.makeText(mContext, "点赞成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "取消赞成功", Toast.LENGTH_SHORT).show();
                }

                // The change in count: 1 after favouring, -1 after unfavouring.
                int total_val = (favorValue == 0) ? -1 : 1;
                successListener.onTopicFavorSuccess(total_val);
            }
        });
        new OperationScheduler(mContext).sendOperation(request);

    }

}
