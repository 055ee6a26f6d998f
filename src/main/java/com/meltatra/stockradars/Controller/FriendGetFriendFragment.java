/*
 * Sends a referral code as a redeem request and reports the answer in a dialog. The click handler
 * trims the field, stops on an empty code, then sets mRequestCallBack on the request model before
 * calling requestUseRedeem. The callback ignores other methods and any answer that arrives after
 * the fragment has left its activity. On success it clears the field; either way it shows the
 * server's message under the promotion title or the error title.
 */
package com.meltatra.stockradars.Controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.View.ErrorDialog;

/**
 * Promotion menu: the user types a friend's referral code and sends it with requestUseRedeem. An
 * empty code is refused here without a request; the server's reason is shown either way.
 */
public class FriendGetFriendFragment extends Fragment {

    private EditText edtRedeemCode;
    private StockRadarsRequestModel requestModel;

    public FriendGetFriendFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_friend_get_friend, container, false);
        edtRedeemCode = (EditText) rootView.findViewById(R.id.edt_redeem_code);
        Button btnRedeem = (Button) rootView.findViewById(R.id.btn_redeem);

        // Taken per activity from StockRadarsAPI. The callback is set on it just before each
        // request rather than here.
        requestModel = StockRadarsAPI.INSTANCE.getStockRadarsRequestModel(getActivity());

        btnRedeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a code of only spaces counts as empty and "  ABC1 " is sent as
                // "ABC1".
                String code = edtRedeemCode.getText().toString().trim();
                if (code.equals("")) {
                    ErrorDialog.showDialog(getActivity(), getString(R.string.MENU_PROMOTION), getString(R.string.REDEEM_CODE_EMPTY));
                    return;
                }
                // Set on every tap, right before the request it should answer.
                requestModel.setOnRequestCallBack(mRequestCallBack);
                requestModel.requestUseRedeem(code);
            }
        });
        return rootView;
    }

    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String method, boolean isSuccess, String errorMessage, Object objValue) {
            // Only answers to "requestRedeem" are handled. A null activity means the fragment is
            // detached, where getString would throw IllegalStateException.
            if (!method.equals("requestRedeem") || getActivity() == null) {
                return;
            }
            // Exceptions thrown while building or showing either dialog are caught and dropped.
            try {
                if (isSuccess) {
                    // On success the field is emptied, and errorMessage carries the server's text,
                    // shown as the promotion message.
                    edtRedeemCode.setText("");
                    ErrorDialog.showDialog(getActivity(), getString(R.string.MENU_PROMOTION), errorMessage);
                } else {
                    ErrorDialog.showDialog(getActivity(), getString(R.string.ERROR_TITLE), errorMessage);
                }
            } catch (Exception e) {
            }
        }
    };
}
