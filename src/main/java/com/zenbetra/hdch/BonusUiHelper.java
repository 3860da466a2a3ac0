/*
 * Drives the bonus panel of a host screen. initUI sets fonts, click targets and marquee style;
 * tryGetBonusToday fetches today's bonus info and restyles the panel; tryReciveBonusRegister
 * claims the registration bonus. All three look up views by id on the given FragmentActivity, so
 * its layout must contain them. Requests go out through the scheduler of that activity when it
 * extends CCSupportNetworkActivity or CCDoctorNetworkActivity40. Both reply handlers pick
 * backgrounds from whether btn_register_bonus is visible, and they show amounts in ¥ through
 * HdchUtils.getRmb under the CN language flag, or in $ otherwise.
 */
package com.zenbetra.hdch;

import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CCDoctorNetworkActivity40;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.Common.View.MarqueeTextView;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.PersonCenter.Account.RegisterActivity40;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.DefaultOperationCallback;
import com.zenbetra.dapp.network.Operation;

import java.util.ArrayList;

public class BonusUiHelper {

    /**
     * Prepares the bonus widgets before any data arrives. It does nothing when visiable is false
     * or activity is null, which is the same guard tryGetBonusToday uses.
     */
    public static void initUI(final FragmentActivity activity, boolean visiable) {
        if (!visiable || null == activity) {
            return;
        }
        ((TextView) activity.findViewById(R.id.bonus_btn)).setText(activity.getString(R.string.hdc_usdt_receive));
        ((TextView) activity.findViewById(R.id.bonus_btn)).setBackgroundResource(R.drawable.hdc_corners_solid_bonus);

        // The font is loaded from the app assets on every call and applied to the three amount
        // views that tryGetBonusToday later fills.
        Typeface face = Typeface.createFromAsset(activity.getAssets(), "fonts/hdc.ttf");
        ((TextView) activity.findViewById(R.id.hdc_my_bonus_total)).setTypeface(face);
        ((TextView) activity.findViewById(R.id.bonus_today)).setTypeface(face);
        ((TextView) activity.findViewById(R.id.bonus_value)).setTypeface(face);

        // Both the result panel and btn_register_bonus_ex open HdcBonusActivity. Whether the
        // latter can be seen is decided later by the reply handlers.
        activity.findViewById(R.id.ly_result_bonus).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NV.open(activity, HdcBonusActivity.class);
            }
        });
        activity.findViewById(R.id.btn_register_bonus_ex).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NV.open(activity, HdcBonusActivity.class);
            }
        });
        ((MarqueeTextView) activity.findViewById(R.id.marqueeTv)).setTextColor(activity.getResources().getColor(R.color.hdc_background));
        ((MarqueeTextView) activity.findViewById(R.id.marqueeTv)).setViewFlipperInterval(1000);
        ((MarqueeTextView) activity.findViewById(R.id.marqueeTv)).setTextSize(activity.getResources().getDimensionPixelOffset(R.dimen.text_normal));
    }

    // Shows today's received bonuses of other users in the marquee.
    private static void tryGetBonusActivityToday(final FragmentActivity activity) {
        // Called only at the end of tryGetBonusToday, so it runs beside the user's own bonus
        // request rather than after its reply.
        UsdtActivityRequest request = new UsdtActivityRequest(new Operation.OperationCallback() {
            @Override
            public void operationExecutedSuccess(Operation p, Operation.OperationResult result) {
                try {
                    UsdtActivityRequest.UsdtActivityResult res = (UsdtActivityRequest.UsdtActivityResult) result.getData();
                    // The marquee is made visible only when the status is success and at least one
                    // record came back; otherwise its visibility is left unchanged.
                    if ("success".equals(res.status)) {
                        if (res.results.size() > 0) {
                            MarqueeTextView marqueeTextView = (MarqueeTextView) activity.findViewById(R.id.marqueeTv);
                            marqueeTextView.setVisibility(View.VISIBLE);

                            ArrayList<String> data = new ArrayList<>();
                            for (int i = 0; i < res.results.size(); i++) {
                                // Builds one line per record. Under the CN flag the amount goes
                                // through HdchUtils.getRmb with second argument 8 after an RMB ¥
                                // prefix; otherwise the raw inc_value follows $. For example, user
                                // u1 with inc_value 2 gives u1, the received text, then $2.
                                if (BloodApp.getInstance().isLanguageCN_rpc()) {
                                    data.add(res.results.get(i).user_id + " " + activity.getString(R.string.hdc_usdt_received) + " RMB ¥" + HdchUtils.getRmb(res.results.get(i).inc_value, 8));
                                } else {
                                    data.add(res.results.get(i).user_id + " " + activity.getString(R.string.hdc_usdt_received) + " $" + res.results.get(i).inc_value);
                                }
                            }
                            marqueeTextView.setTextArraysString(data);
                        }
                    }
                } catch (Exception e) {
                    // Any failure while reading the reply, such as a wrong result type or a null
                    // list, is printed and the marquee is left untouched.
                    e.printStackTrace();
                }
            }

            // Network failures are ignored, and the marquee keeps its previous state.
            @Override
            public void operationExecutedFailed(Operation p, Exception ex) {
            }
        });
        // The request is sent through the scheduler of whichever of the two network base classes
        // the activity extends; for any other activity it is built but never sent.
        if (activity instanceof CCSupportNetworkActivity) {
            ((CCSupportNetworkActivity) activity).getScheduler().sendOperation(request);
        } else if (activity instanceof CCDoctorNetworkActivity40) {
            ((CCDoctorNetworkActivity40) activity).getScheduler().sendOperation(request);
        }
    }

    /**
     * Fetches the current user's bonus info for today, restyles the bonus panel from the reply,
     * then starts the marquee request. It returns at once when visiable is false or activity is
     * null.
     */
    public static void tryGetBonusToday(final FragmentActivity activity, boolean visiable) {
        if (!visiable || null == activity) {
            return;
        }

        // Uri.encode keeps the username as a single query value; a space in the name is sent as
        // %20.
        String url = "http://www.service.example/api/do_usdt.php?Action=get_usdt_info_today&username=" + Uri.encode(BloodApp.getInstance().getCCUser().Username);
        GenericUrlRequestCopy request = new GenericUrlRequestCopy(url, new Operation.OperationCallback() {
            @Override
            public void operationExecutedSuccess(Operation p, Operation.OperationResult result) {
                try {
                    // The cast succeeds only if the request data is a BonusInfoResult; otherwise
                    // the ClassCastException is caught below.
                    BonusInfoResult res = (BonusInfoResult) result.getData();

                    if ("success".equals(res.status)) {
                        // The register button has three states. With no username it shows the
                        // register text and opens RegisterActivity40. A user whose
                        // bonus_reg_status is false sees the gain text, and a tap calls
                        // tryReciveBonusRegister. A true bonus_reg_status hides the button.
                        if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
                            activity.findViewById(R.id.btn_register_bonus).setVisibility(View.VISIBLE);
                            ((TextView) activity.findViewById(R.id.btn_register_bonus_info)).setText(activity.getString(R.string.hdc_register_bonus));
                            activity.findViewById(R.id.btn_register_bonus).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    NV.open(activity, RegisterActivity40.class);
                                }
                            });
                        } else if (!res.bonus_reg_status) {
                            activity.findViewById(R.id.btn_register_bonus).setVisibility(View.VISIBLE);
                            ((TextView) activity.findViewById(R.id.btn_register_bonus_info)).setText(activity.getString(R.string.hdc_register_bonus_gain));
                            activity.findViewById(R.id.btn_register_bonus).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    tryReciveBonusRegister(activity);
                                }
                            });
                        } else if (res.bonus_reg_status) {
                            activity.findViewById(R.id.btn_register_bonus).setVisibility(View.GONE);
                        }

                        // This styling reads back the visibility set just above, so it must stay
                        // after that block. A hidden register button gets the colored backgrounds
                        // and white text; a visible one gets plain backgrounds with gray text.
                        if (activity.findViewById(R.id.btn_register_bonus).getVisibility() == View.GONE) {
                            ((ImageView) activity.findViewById(R.id.bonus_btn_ly)).setImageResource(R.drawable.home_tj_sj_bg_red);
                            ((ImageView) activity.findViewById(R.id.bonus_today_ly)).setImageResource(R.drawable.home_tj_sj_bg_blue);
                            ((ImageView) activity.findViewById(R.id.hdc_my_bonus_total_ly)).setImageResource(R.drawable.home_tj_sj_bg_yellow);
                            activity.findViewById(R.id.bonus_btn).setBackgroundResource(R.drawable.hdc_corners_solid_red);

                            ((TextView) activity.findViewById(R.id.hdc_my_bonus_total)).setTextColor(Color.WHITE);
                            ((TextView) activity.findViewById(R.id.bonus_today)).setTextColor(Color.WHITE);
                            ((TextView) activity.findViewById(R.id.bonus_value)).setTextColor(Color.WHITE);
                            ((TextView) activity.findViewById(R.id.hdc_my_bonus_total_txt)).setTextColor(Color.WHITE);
                            ((TextView) activity.findViewById(R.id.bonus_today_txt)).setTextColor(Color.WHITE);
                            ((TextView) activity.findViewById(R.id.bonus_value_txt)).setTextColor(Color.WHITE);
                        } else {
                            ((ImageView) activity.findViewById(R.id.bonus_btn_ly)).setImageResource(R.drawable.home_tijian_sj_bg);
                            ((ImageView) activity.findViewById(R.id.bonus_today_ly)).setImageResource(R.drawable.home_tijian_sj_bg);
                            ((ImageView) activity.findViewById(R.id.hdc_my_bonus_total_ly)).setImageResource(R.drawable.home_tijian_sj_bg);
                            activity.findViewById(R.id.bonus_btn).setBackgroundResource(R.drawable.hdc_corners_solid_bonus);
                            ((TextView) activity.findViewById(R.id.hdc_my_bonus_total)).setTextColor(activity.getResources().getColor(R.color.hdc_hdch_bonus_gray));
                            ((TextView) activity.findViewById(R.id.bonus_today)).setTextColor(activity.getResources().getColor(R.color.hdc_hdch_bonus_gray));
                            ((TextView) activity.findViewById(R.id.bonus_value)).setTextColor(activity.getResources().getColor(R.color.hdc_hdch_bonus_gray));
                            ((TextView) activity.findViewById(R.id.hdc_my_bonus_total_txt)).setTextColor(activity.getResources().getColor(R.color.hdc_hdch_bonus_gray_light));
                            ((TextView) activity.findViewById(R.id.bonus_today_txt)).setTextColor(activity.getResources().getColor(R.color.hdc_hdch_bonus_gray_light));
                            ((TextView) activity.findViewById(R.id.bonus_value_txt)).setTextColor(activity.getResources().getColor(R.color.hdc_hdch_bonus_gray_light));
                        }
                        // With no username the receive button is hidden. Otherwise bonus_status
                        // true shows the receive text and false shows the received text.
                        if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
                            activity.findViewById(R.id.bonus_btn).setVisibility(View.GONE);
                        } else {
                            if (res.bonus_status) {
                                ((TextView) activity.findViewById(R.id.bonus_btn)).setText(activity.getString(R.string.hdc_usdt_receive));
                            } else if (!res.bonus_status) {
                                ((TextView) activity.findViewById(R.id.bonus_btn)).setText(activity.getString(R.string.hdc_usdt_received));
                            }
                        }

                        // btn_register_bonus_ex never shows together with the register button;
                        // when that button is hidden, it follows bonus_status. For example,
                        // bonus_reg_status true with bonus_status false leaves both hidden.
                        if (activity.findViewById(R.id.btn_register_bonus).getVisibility() == View.VISIBLE) {
                            activity.findViewById(R.id.btn_register_bonus_ex).setVisibility(View.GONE);
                        } else {
                            if(res.bonus_status) {
                                activity.findViewById(R.id.btn_register_bonus_ex).setVisibility(View.VISIBLE);
                            } else {
                                activity.findViewById(R.id.btn_register_bonus_ex).setVisibility(View.GONE);
                            }
                        }

                        // Under the CN flag the amounts pass through HdchUtils.getRmb, with second
                        // argument 8 for the total and bonus_value and 0 for bonus_today.
                        // Otherwise the server strings follow $ unchanged, so usdt_value 1.5 shows
                        // as $1.5.
                        if (BloodApp.getInstance().isLanguageCN_rpc()) {
                            ((TextView) activity.findViewById(R.id.hdc_my_bonus_total)).setText("¥" + HdchUtils.getRmb(res.usdt_value, 8));
                            ((TextView) activity.findViewById(R.id.bonus_today)).setText("¥" + HdchUtils.getRmb(res.bonus_today, 0));
                            ((TextView) activity.findViewById(R.id.bonus_value)).setText("¥" + HdchUtils.getRmb(res.bonus_value, 8));
                        } else {
                            ((TextView) activity.findViewById(R.id.hdc_my_bonus_total)).setText("$" + res.usdt_value);
                            ((TextView) activity.findViewById(R.id.bonus_today)).setText("$" + res.bonus_today);
                            ((TextView) activity.findViewById(R.id.bonus_value)).setText("$" + res.bonus_value);
                        }
                    }
                } catch (Exception e) {
                    // An error only gets printed; any view updates made earlier in this pass stay
                    // applied.
                    e.printStackTrace();
                }
            }

            // A failed request changes nothing on screen.
            @Override
            public void operationExecutedFailed(Operation p, Exception ex) {
            }
        });
        if (activity instanceof CCSupportNetworkActivity) {
            ((CCSupportNetworkActivity) activity).getScheduler().sendOperation(request);
        } else if (activity instanceof CCDoctorNetworkActivity40) {
            ((CCDoctorNetworkActivity40) activity).getScheduler().sendOperation(request);
        }

        // Queued right after the bonus request, without waiting for its reply.
        tryGetBonusActivityToday(activity);
    }

    /**
     * Claims the registration bonus for the current user, then updates the register buttons and
     * the panel from the reply. The register button wired in tryGetBonusToday calls it. It does
     * nothing for a null activity.
     */
    public static void tryReciveBonusRegister(final FragmentActivity activity) {
        if (null == activity) {
            return;
        }
        try {
            // Only the application context is passed to DefaultOperationCallback; the handlers
            // below still capture the activity to reach its views.
            DefaultOperationCallback callback = new DefaultOperationCallback(activity.getApplicationContext()) {

                @Override
                public void operationExecutedSuccess(Operation p, Operation.OperationResult result) {
                    try {
                        GainUsdtRegisterRequest.GainUsdtRegisterResult res = (GainUsdtRegisterRequest.GainUsdtRegisterResult) result.getData();
                        if ("success".equals(res.status)) {
                            // A true bonus_reg_status hides the register button and shows
                            // btn_register_bonus_ex, and false does the reverse, so exactly one of
                            // the two is visible afterwards.
                            if (res.bonus_reg_status) {
                                activity.findViewById(R.id.btn_register_bonus).setVisibility(View.GONE);
                                activity.findViewById(R.id.btn_register_bonus_ex).setVisibility(View.VISIBLE);
                            } else {
                                activity.findViewById(R.id.btn_register_bonus).setVisibility(View.VISIBLE);
                                activity.findViewById(R.id.btn_register_bonus_ex).setVisibility(View.GONE);
                            }

                            // Uses the same background rule as tryGetBonusToday, keyed off the
                            // visibility just set, but text colors are left as they were.
                            if (activity.findViewById(R.id.btn_register_bonus).getVisibility() == View.GONE) {
                                ((ImageView) activity.findViewById(R.id.bonus_btn_ly)).setImageResource(R.drawable.home_tj_sj_bg_red);
                                ((ImageView) activity.findViewById(R.id.bonus_today_ly)).setImageResource(R.drawable.home_tj_sj_bg_blue);
                                ((ImageView) activity.findViewById(R.id.hdc_my_bonus_total_ly)).setImageResource(R.drawable.home_tj_sj_bg_yellow);
                                activity.findViewById(R.id.bonus_btn).setBackgroundResource(R.drawable.hdc_corners_solid_red);
                            } else {
                                ((ImageView) activity.findViewById(R.id.bonus_btn_ly)).setImageResource(R.drawable.home_tijian_sj_bg);
                                ((ImageView) activity.findViewById(R.id.bonus_today_ly)).setImageResource(R.drawable.home_tijian_sj_bg);
                                ((ImageView) activity.findViewById(R.id.hdc_my_bonus_total_ly)).setImageResource(R.drawable.home_tijian_sj_bg);
                                activity.findViewById(R.id.bonus_btn).setBackgroundResource(R.drawable.hdc_corners_solid_bonus);
                            }

                            ((TextView) activity.findViewById(R.id.hdc_my_bonus_total)).setText("$" + res.usdt_value);
                            // Under the CN flag the total is shown in ¥ through HdchUtils.getRmb
                            // with second argument 8; otherwise it is $ plus the server string.
                            // The other two amounts are not touched here.
                            if (BloodApp.getInstance().isLanguageCN_rpc()) {
                                ((TextView) activity.findViewById(R.id.hdc_my_bonus_total)).setText("¥" + HdchUtils.getRmb(res.usdt_value, 8));
                            } else {
                                ((TextView) activity.findViewById(R.id.hdc_my_bonus_total)).setText("$" + res.usdt_value);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A failed claim leaves the buttons as they were.
                @Override
                public void operationExecutedFailed(Operation p, Exception ex) {
                }
            };

            // As in the other methods, the request is sent only for activities that extend one of
            // the two network base classes.
            GainUsdtRegisterRequest request = new GainUsdtRegisterRequest(callback);
            if (activity instanceof CCSupportNetworkActivity) {
                ((CCSupportNetworkActivity) activity).getScheduler().sendOperation(request);
            } else if (activity instanceof CCDoctorNetworkActivity40) {
                ((CCDoctorNetworkActivity40) activity).getScheduler().sendOperation(request);
            }
        } catch (Exception e) {
            // This outer catch covers building the callback and request and handing them to the
            // scheduler, not the handling of the reply.
            e.printStackTrace();
        }
    }
}
