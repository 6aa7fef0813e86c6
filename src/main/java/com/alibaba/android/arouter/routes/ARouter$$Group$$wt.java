/*
 * Fills the route map for the wt group with twenty-eight activity routes. Each is keyed by a
 * lower-case path that is also the path stored inside its RouteMeta. Besides the main activity
 * package, targets come from two sub-packages: withdraw, which holds BindBankCardActivity,
 * WithdrawCashActivity and WithdrawNoticeActivity, and im, which holds ChatActivity and
 * ConversationListActivity. Many paths name a task rather than the class, so the path-to-class
 * pairs below are the only link between a route string and the screen it opens.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.taltevan.working.mvp.ui.activity.AddArticleActivity;
import com.taltevan.working.mvp.ui.activity.AddPatientActivity;
import com.taltevan.working.mvp.ui.activity.AllPatientsActivity;
import com.taltevan.working.mvp.ui.activity.AppointmentListActivity;
import com.taltevan.working.mvp.ui.activity.CardCountWriteOffActivity;
import com.taltevan.working.mvp.ui.activity.ClinicPosterActivity;
import com.taltevan.working.mvp.ui.activity.ClinicPublicityActivity;
import com.taltevan.working.mvp.ui.activity.CustomPosterActivity;
import com.taltevan.working.mvp.ui.activity.CustomVideoActivity;
import com.taltevan.working.mvp.ui.activity.MZTAssistantActivity;
import com.taltevan.working.mvp.ui.activity.MyBasicInfoActivity;
import com.taltevan.working.mvp.ui.activity.MyClinicActivity;
import com.taltevan.working.mvp.ui.activity.NewPatientDialogActivity;
import com.taltevan.working.mvp.ui.activity.OrderListDetailsActivity;
import com.taltevan.working.mvp.ui.activity.PatientAddressBookActivity;
import com.taltevan.working.mvp.ui.activity.PatientDetailsActivity;
import com.taltevan.working.mvp.ui.activity.PosterTemplateActivity;
import com.taltevan.working.mvp.ui.activity.ProductDetailsActivity;
import com.taltevan.working.mvp.ui.activity.ProductManagementActivity;
import com.taltevan.working.mvp.ui.activity.ProductWriteOffActivity;
import com.taltevan.working.mvp.ui.activity.RealNameActivity;
import com.taltevan.working.mvp.ui.activity.RealNameResActivity;
import com.taltevan.working.mvp.ui.activity.SendMessageActivity;
import com.taltevan.working.mvp.ui.activity.withdraw.BindBankCardActivity;
import com.taltevan.working.mvp.ui.activity.withdraw.WithdrawCashActivity;
import com.taltevan.working.mvp.ui.activity.withdraw.WithdrawNoticeActivity;
import com.taltevan.working.mvp.ui.im.ChatActivity;
import com.taltevan.working.mvp.ui.im.ConversationListActivity;

import java.util.Map;

public class ARouter$$Group$$wt implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Entries are put in alphabetical order of their path, but the order does not affect lookup,
    // since each put only adds or replaces the entry under its own key.
    atlas.put("/wt/add_article", RouteMeta.build(RouteType.ACTIVITY, AddArticleActivity.class, "/wt/add_article", "wt", null, -1, -2147483648));
    atlas.put("/wt/add_patient", RouteMeta.build(RouteType.ACTIVITY, AddPatientActivity.class, "/wt/add_patient", "wt", null, -1, -2147483648));
    // /wt/add_video opens CustomVideoActivity, so the path does not name the class.
    atlas.put("/wt/add_video", RouteMeta.build(RouteType.ACTIVITY, CustomVideoActivity.class, "/wt/add_video", "wt", null, -1, -2147483648));
    atlas.put("/wt/all_patients", RouteMeta.build(RouteType.ACTIVITY, AllPatientsActivity.class, "/wt/all_patients", "wt", null, -1, -2147483648));
    atlas.put("/wt/appointment_list", RouteMeta.build(RouteType.ACTIVITY, AppointmentListActivity.class, "/wt/appointment_list", "wt", null, -1, -2147483648));
    // BindBankCardActivity comes from the withdraw sub-package, as do the targets of
    // /wt/withdraw_cash and /wt/sign_guide.
    atlas.put("/wt/bind_bank", RouteMeta.build(RouteType.ACTIVITY, BindBankCardActivity.class, "/wt/bind_bank", "wt", null, -1, -2147483648));
    // Both /wt/chat and /wt/consultation target the im sub-package: chat opens ChatActivity and
    // consultation opens ConversationListActivity.
    atlas.put("/wt/chat", RouteMeta.build(RouteType.ACTIVITY, ChatActivity.class, "/wt/chat", "wt", null, -1, -2147483648));
    atlas.put("/wt/clinic_poster", RouteMeta.build(RouteType.ACTIVITY, ClinicPosterActivity.class, "/wt/clinic_poster", "wt", null, -1, -2147483648));
    atlas.put("/wt/clinic_poster_template", RouteMeta.build(RouteType.ACTIVITY, PosterTemplateActivity.class, "/wt/clinic_poster_template", "wt", null, -1, -2147483648));
    atlas.put("/wt/clinic_publicity", RouteMeta.build(RouteType.ACTIVITY, ClinicPublicityActivity.class, "/wt/clinic_publicity", "wt", null, -1, -2147483648));
    atlas.put("/wt/consultation", RouteMeta.build(RouteType.ACTIVITY, ConversationListActivity.class, "/wt/consultation", "wt", null, -1, -2147483648));
    // There are two write-off routes: /wt/count_writeoff opens CardCountWriteOffActivity and
    // /wt/write_off opens ProductWriteOffActivity, so callers choose the screen by the exact path.
    atlas.put("/wt/count_writeoff", RouteMeta.build(RouteType.ACTIVITY, CardCountWriteOffActivity.class, "/wt/count_writeoff", "wt", null, -1, -2147483648));
    atlas.put("/wt/custom_poster", RouteMeta.build(RouteType.ACTIVITY, CustomPosterActivity.class, "/wt/custom_poster", "wt", null, -1, -2147483648));
    // /wt/mall_manager leads to ProductManagementActivity, so searching for the class name will
    // not find callers that open it by path.
    atlas.put("/wt/mall_manager", RouteMeta.build(RouteType.ACTIVITY, ProductManagementActivity.class, "/wt/mall_manager", "wt", null, -1, -2147483648));
    atlas.put("/wt/my_basic_info", RouteMeta.build(RouteType.ACTIVITY, MyBasicInfoActivity.class, "/wt/my_basic_info", "wt", null, -1, -2147483648));
    atlas.put("/wt/my_clinic", RouteMeta.build(RouteType.ACTIVITY, MyClinicActivity.class, "/wt/my_clinic", "wt", null, -1, -2147483648));
    atlas.put("/wt/mzt_assistant", RouteMeta.build(RouteType.ACTIVITY, MZTAssistantActivity.class, "/wt/mzt_assistant", "wt", null, -1, -2147483648));
    atlas.put("/wt/new_patient_dialog", RouteMeta.build(RouteType.ACTIVITY, NewPatientDialogActivity.class, "/wt/new_patient_dialog", "wt", null, -1, -2147483648));
    // /wt/open_wallet opens RealNameActivity, while /wt/realname_res opens RealNameResActivity;
    // the wallet path and the class it reaches share no words.
    atlas.put("/wt/open_wallet", RouteMeta.build(RouteType.ACTIVITY, RealNameActivity.class, "/wt/open_wallet", "wt", null, -1, -2147483648));
    atlas.put("/wt/order_des", RouteMeta.build(RouteType.ACTIVITY, OrderListDetailsActivity.class, "/wt/order_des", "wt", null, -1, -2147483648));
    atlas.put("/wt/patient_info", RouteMeta.build(RouteType.ACTIVITY, PatientDetailsActivity.class, "/wt/patient_info", "wt", null, -1, -2147483648));
    atlas.put("/wt/product_info", RouteMeta.build(RouteType.ACTIVITY, ProductDetailsActivity.class, "/wt/product_info", "wt", null, -1, -2147483648));
    atlas.put("/wt/realname_res", RouteMeta.build(RouteType.ACTIVITY, RealNameResActivity.class, "/wt/realname_res", "wt", null, -1, -2147483648));
    // /wt/select_patients opens PatientAddressBookActivity, which is a different class from
    // AllPatientsActivity behind /wt/all_patients.
    atlas.put("/wt/select_patients", RouteMeta.build(RouteType.ACTIVITY, PatientAddressBookActivity.class, "/wt/select_patients", "wt", null, -1, -2147483648));
    atlas.put("/wt/send_msg", RouteMeta.build(RouteType.ACTIVITY, SendMessageActivity.class, "/wt/send_msg", "wt", null, -1, -2147483648));
    // /wt/sign_guide reaches WithdrawNoticeActivity in the withdraw sub-package.
    atlas.put("/wt/sign_guide", RouteMeta.build(RouteType.ACTIVITY, WithdrawNoticeActivity.class, "/wt/sign_guide", "wt", null, -1, -2147483648));
    atlas.put("/wt/withdraw_cash", RouteMeta.build(RouteType.ACTIVITY, WithdrawCashActivity.class, "/wt/withdraw_cash", "wt", null, -1, -2147483648));
    // Like every entry above, this one passes group wt, no parameter-type map, priority -1 and
    // Integer.MIN_VALUE as the last argument.
    atlas.put("/wt/write_off", RouteMeta.build(RouteType.ACTIVITY, ProductWriteOffActivity.class, "/wt/write_off", "wt", null, -1, -2147483648));
  }
}
