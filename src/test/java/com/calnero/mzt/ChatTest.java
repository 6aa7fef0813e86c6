package com.calnero.mzt;

import static com.calnero.mzt.PatientTabTest.click;
import static com.calnero.mzt.PatientTabTest.signIn;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import backend.ClinicBackend;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.taltevan.working.mvp.ui.activity.PatientSettingActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calnero.mzt.mvp.ui.activity.MyNewsActivity;
import com.calnero.mzt.mvp.ui.fragment.NewsTypeFragment;
import com.taltevan.common.AppConfig;
import com.taltevan.working.mvp.ui.im.ChatActivity;
import com.taltevan.working.mvp.ui.im.ChatPicturePreviewActivity;
import com.taltevan.working.mvp.ui.im.ConversationListActivity;
import com.taltevan.working.mvp.ui.im.adapter.ChatListAdapter;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The consultation list, opened from the consultation's message in my messages, shows the assistant
 * consultation from the server and the IM conversations, named by the server's patients; a row opens the chat, where
 * an empty text is not sent, a sent text ends as sent and reaches the server's IM report, and a message from the
 * patient appears in the chat and the list; a picture from the patient opens in the preview, which saves it; a
 * picture picked in the gallery is sent and reported; text
 * left in the chat shows as the conversation's draft; a confirmed long press deletes the consultation; the patient's
 * settings open the same chat, where a long chat loads its older messages when scrolled to the top.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private static final String DOCTOR = "13800000000";

    @Test
    public void consultationListChatSendAndReceive() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, DOCTOR, "secret123", "Dr Li").start()) {
            String wang = backend.addPatient(DOCTOR, "王芳", "13900000001");
            String li = backend.addPatient(DOCTOR, "李雷", "13900000002");
            backend.addConsultation(DOCTOR, "报告什么时候出？");
            ((MztApplication) RuntimeEnvironment.getApplication()).onPrivacyAgreed();   // the IM SDK starts
            signIn(backend);
            JMessageClient.receiveMessage(wang, null, new TextContent("医生您好"));
            JMessageClient.receiveMessage(li, null, new TextContent("在吗"));

            // My messages, patient messages: the consultation's message links to the consultation list.
            ARouter.getInstance().build("/app/news").withInt("type", 3).navigation();
            MyNewsActivity news = Robolectric.buildActivity(MyNewsActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            Fragment patientMsgs = news.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> ((NewsTypeFragment) f).getMessageType() == 3).findFirst().get();
            RecyclerView msgRows = patientMsgs.requireView().findViewById(R.id.type_msg_recycler);
            waitFor(() -> msgRows.getAdapter().getItemCount() == 1 ? true : null);
            layout(msgRows);
            msgRows.findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent toList = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertEquals(ConversationListActivity.class.getName(), toList.getComponent().getClassName());
            ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class, toList).setup().get();
            RecyclerView rows = list.findViewById(R.id.act_conversation_list_recycler);
            waitFor(() -> texts(rows, R.id.wt_holder_conversation_name).containsAll(Arrays.asList("王芳", "李雷")) ? true : null);
            assertEquals("MZT助手", texts(rows, R.id.wt_holder_conversation_name).get(0));
            assertEquals("报告什么时候出？", texts(rows, R.id.wt_holder_conversation_content).get(0));

            int row = texts(rows, R.id.wt_holder_conversation_name).indexOf("王芳");
            click(rows.findViewHolderForAdapterPosition(row).itemView);
            Intent toChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(ChatActivity.class.getName(), toChat.getComponent().getClassName());
            ActivityController<ChatActivity> chatScreen = Robolectric.buildActivity(ChatActivity.class, toChat).setup();
            ChatActivity chat = chatScreen.get();
            ChatListAdapter messages = (ChatListAdapter) ((RecyclerView) chat.findViewById(R.id.wt_act_chat_recycler)).getAdapter();
            assertEquals(1, messages.getItemCount());
            waitFor(() -> backend.imDialogs(DOCTOR).equals(Collections.singletonList(wang)) ? true : null);

            EditText input = chat.findViewById(R.id.wt_act_chat_input);
            click(chat.findViewById(R.id.wt_act_chat_send));          // nothing typed: nothing sent
            assertEquals(1, messages.getItemCount());
            input.setText("请明天来复查");
            click(chat.findViewById(R.id.wt_act_chat_send));
            assertEquals(2, messages.getItemCount());
            Message sent = (Message) messages.getMsgList().get(1);
            assertEquals(MessageStatus.send_success, sent.getStatus());
            assertEquals("", input.getText().toString());
            waitFor(() -> backend.reportedImMessages(DOCTOR).equals(Collections.singletonList("请明天来复查")) ? true : null);

            JMessageClient.receiveMessage(wang, null, new TextContent("好的，谢谢"));
            PatientTabTest.idle();
            assertEquals(3, messages.getItemCount());
            assertEquals("好的，谢谢", ((TextContent) ((Message) messages.getMsgList().get(2)).getContent()).getText());
            int wangRow = texts(rows, R.id.wt_holder_conversation_name).indexOf("王芳");
            assertEquals("好的，谢谢", texts(rows, R.id.wt_holder_conversation_content).get(wangRow));

            // A picture from the patient, kept as a file: its preview gets the message and saves the picture.
            File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
            writePng(png);
            JMessageClient.receiveMessage(wang, null, new ImageContent(png));
            assertTrue(png.delete());   // the SDK keeps its own copy
            RecyclerView chatRows = chat.findViewById(R.id.wt_act_chat_recycler);
            layout(chatRows);
            click(chatRows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.holder_chat_receive_img_pic));
            ChatPicturePreviewActivity preview = Robolectric.buildActivity(ChatPicturePreviewActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            ViewGroup page = (ViewGroup) ((ViewGroup) preview.findViewById(R.id.common_act_preview_pager)).getChildAt(0);
            page.getChildAt(0).performLongClick();
            PatientTabTest.idle();
            DialogFragment save = (DialogFragment) preview.getSupportFragmentManager().findFragmentByTag("save_img");
            save.requireView().findViewById(R.id.jg_dialog_save_img_btn).performClick();
            String[] saved = new File(AppConfig.Settings.getPictureDir()).list();
            assertTrue(saved != null && saved.length == 1 && saved[0].startsWith("save_"));

            // A picture picked in the gallery goes out as an image message, ends as sent and is reported.
            PictureSelectionConfig.listener = null;
            click(chat.findViewById(R.id.wt_act_chat_picture));
            waitFor(() -> PictureSelectionConfig.listener);
            LocalMedia media = new LocalMedia();
            media.setPath(png.getPath());
            media.setRealPath(png.getPath());
            writePng(png);
            PictureSelectionConfig.listener.onResult(new ArrayList<>(Collections.singletonList(media)));
            PatientTabTest.idle();
            assertEquals(5, messages.getItemCount());
            Message picture = (Message) messages.getMsgList().get(4);
            assertEquals(MessageStatus.send_success, picture.getStatus());
            String mediaId = ((ImageContent) picture.getContent()).getMediaID();
            waitFor(() -> backend.reportedImMessages(DOCTOR).equals(Arrays.asList("请明天来复查", mediaId)) ? true : null);
            assertEquals("[图片]", texts(rows, R.id.wt_holder_conversation_content).get(texts(rows, R.id.wt_holder_conversation_name).indexOf("王芳")));

            // A long press on the consultation deletes it on the server once confirmed.
            rows.findViewHolderForAdapterPosition(0).itemView.performLongClick();
            PatientTabTest.idle();
            DialogFragment confirm = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("delete");
            confirm.requireView().findViewById(R.id.common_dialog_normal_centre_done).performClick();
            waitFor(() -> texts(rows, R.id.wt_holder_conversation_name).contains("MZT助手") ? null : true);

            input.setText("稍等");   // left unsent: the list shows it as the draft
            chatScreen.pause().stop().destroy();
            assertEquals("[草稿] 稍等", texts(rows, R.id.wt_holder_conversation_content)
                    .get(texts(rows, R.id.wt_holder_conversation_name).indexOf("王芳")));

            // The patient's settings open the same chat.
            PatientSettingActivity.Companion.start(list, wang, 0, "王芳");
            PatientSettingActivity settings = Robolectric.buildActivity(PatientSettingActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            click(settings.findViewById(R.id.wt_act_patient_setting_im));
            Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(ChatActivity.class.getName(), again.getComponent().getClassName());
            assertEquals(wang, again.getStringExtra("targetId"));

            // A long chat opens on its newest 20 messages; scrolling up to the top loads the older ones above them.
            for (int i = 1; i <= 20; i++) {
                JMessageClient.receiveMessage(wang, null, new TextContent("第" + i + "条"));
            }
            ChatActivity longChat = Robolectric.buildActivity(ChatActivity.class, again).setup().get();
            RecyclerView longRows = longChat.findViewById(R.id.wt_act_chat_recycler);
            ChatListAdapter older = (ChatListAdapter) longRows.getAdapter();
            assertEquals(20, older.getItemCount());
            assertEquals("第1条", ((TextContent) ((Message) older.getMsgList().get(0)).getContent()).getText());
            scrollToTop(longRows);
            waitFor(() -> older.getItemCount() == 25 ? true : null);
            assertEquals("医生您好", ((TextContent) ((Message) older.getMsgList().get(0)).getContent()).getText());
            assertEquals("第20条", ((TextContent) ((Message) older.getMsgList().get(24)).getContent()).getText());
            scrollToTop(longRows);   // at the start of the chat: nothing older to load
            assertEquals(25, older.getItemCount());
        }
    }

    /** From the chat's end, a finger drags the list down to its top and lets go there. */
    private static void scrollToTop(RecyclerView rows) throws InterruptedException {
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        PatientTabTest.idle();
        assertTrue(rows.canScrollVertically(-1));
        long t = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 100, 20000, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 20000, 0));
        PatientTabTest.idle();
    }

    private static void writePng(File png) throws Exception {
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The text of one view of each shown row. */
    private static List<String> texts(RecyclerView rows, int id) {
        layout(rows);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            out.add(((TextView) rows.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    private static void layout(RecyclerView rows) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
    }
}
