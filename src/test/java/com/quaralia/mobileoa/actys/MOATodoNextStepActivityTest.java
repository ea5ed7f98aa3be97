package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.OaSession;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.StubServers;

/** The next step of a todo, from the detail's 下一步 through the person chooser to submit. */
@RunWith(RobolectricTestRunner.class)
public class MOATodoNextStepActivityTest {
    private StubServers servers;

    @Before
    public void start() throws Exception {
        servers = OaSession.start();
    }

    @After
    public void stop() {
        OaSession.stop(servers);
    }

    /** The detail's 下一步 and the operation picked in its sheet. */
    static MOATodoNextStepActivity nextStep(MOATodoDetailActivity detail, String operation) {
        detail.onNBRight();
        OaSession.tapInLatestDialog(operation);
        Intent intent = OaSession.nextStarted(detail, MOADownloadAttachListActivity.class);
        // The intent's toString is the failure message, so a wrong target shows what was started
        // instead.
        assertEquals(intent.toString(), MOATodoNextStepActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MOATodoNextStepActivity.class, intent).setup().get();
    }

    @Test
    public void submitWithChosenHandlerMovesTodoToDone() {
        OaSession.loginOnScreen("zhangsan", "123456");
        MOATodoDetailActivity detail = MOATodoDetailActivityTest.openFromList(1);
        // Contacts are synced before the next step so that the chooser below has people to search
        // by name.
        OaSession.syncContacts(detail);
        MOATodoNextStepActivity next = nextStep(detail, "同意");
        assertEquals("领导签发", ((TextView) next.findViewById(R.id.moa_todonext_currenttarget)).getText().toString());
        MOATodoNextStepActivity.ChoosePesronViewHolder row = next.choosePersonLst.get(0);
        // tvChoosedPerson holds the number of chosen handlers: 1 here, and 2 after one more is
        // added in the chooser.
        assertEquals("1", row.tvChoosedPerson.getText().toString());

        row.ibadduser.performClick();
        Intent chooserIntent = OaSession.nextStarted(next, MOADownloadAttachListActivity.class);
        // The chooser receives the branch's activity guid in the CheckTag extra.
        assertEquals("a-lead", chooserIntent.getStringExtra("CheckTag"));
        MOAChoosePersonActivity chooser = Robolectric.buildActivity(MOAChoosePersonActivity.class, chooserIntent).setup().get();
        EditText search = chooser.findViewById(R.id.etKeyWord);
        search.setText("赵六");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The chooser's adapter items are maps whose DisplayName entry is the name shown in the
        // row.
        assertEquals("赵六", ((HashMap<?, ?>) chooser.listView.getAdapter().getItem(0)).get("DisplayName"));
        chooser.listView.performItemClick(null, 0, 0);
        // Confirming in the chooser updates the row on the next-step screen without any activity
        // result being delivered back.
        chooser.onNBRight();
        assertEquals("2", row.tvChoosedPerson.getText().toString());

        next.etOpinion.setText("同意上报");
        next.onNBRight();
        // The screen finishing is the sign that the submission was accepted.
        OaSession.waitFor(next::isFinishing);

        MOATodoListActivity todo = MOATodoListActivityTest.open();
        OaSession.waitFor(() -> todo.handleAdapter.getCount() == 1);
        assertFalse(MOATodoListActivityTest.titles(todo).contains("预算编制"));
        todo.segAction(1);
        OaSession.waitFor(() -> MOATodoListActivityTest.titles(todo).contains("预算编制"));
        assertTrue(MOATodoListActivityTest.titles(todo).contains("第一季度工作总结"));
    }

    @Test
    public void requiredOpinionLeftEmptyIsNotSent() {
        OaSession.loginOnScreen("zhangsan", "123456");
        MOATodoNextStepActivity next = nextStep(MOATodoDetailActivityTest.openFromList(1), "同意");
        // With 同意 the opinion is required, so an empty box is refused with a toast and the screen
        // stays open.
        next.etOpinion.setText("");
        next.onNBRight();
        assertEquals("请填写意见", OaSession.latestToast());
        assertFalse(next.isFinishing());
    }

    @Test
    public void operationWithoutBranchesHasNothingToSubmit() {
        OaSession.loginOnScreen("zhangsan", "123456");
        MOATodoNextStepActivity next = nextStep(MOATodoDetailActivityTest.openFromList(1), "办结");
        // An operation with no configured branches reports it with a toast and leaves the handler
        // list empty.
        assertEquals("未配置下一步活动分支", OaSession.latestToast());
        assertTrue(next.choosePersonLst.isEmpty());
    }

    /** Split type 20: the detail asks which branches (all ticked); the next step shows only those kept. */
    @Test
    public void splitType20ShowsOnlyTheBranchesKept() {
        OaSession.loginOnScreen("zhaoliu", "zl2024");
        MOATodoDetailActivity detail = MOATodoDetailActivityTest.openFromList(0);
        detail.onNBRight();
        OaSession.tapInLatestDialog("同意");
        AlertDialog branches = ShadowAlertDialog.getLatestAlertDialog();
        // All branches start ticked, so tapping item 1 unticks it; confirming passes the kept
        // branch guids, each followed by ';'.
        branches.getListView().performItemClick(null, 1, 1);
        branches.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent intent = OaSession.nextStarted(detail, MOADownloadAttachListActivity.class);
        assertEquals("a-lead;", intent.getStringExtra("choosetargetguids"));
        MOATodoNextStepActivity next = Robolectric.buildActivity(MOATodoNextStepActivity.class, intent).setup().get();
        assertEquals(1, next.choosePersonLst.size());
        assertEquals("领导签发", next.choosePersonLst.get(0).tvActivityName.getText().toString());
    }

    /** Split type 10 (here set by the reading copy): every branch at once, the reading one first; none chosen is refused. */
    @Test
    public void splitType10ShowsEveryBranch() {
        OaSession.loginOnScreen("zhangsan", "123456");
        MOATodoNextStepActivity next = nextStep(MOATodoDetailActivityTest.openFromList(0), "同意");
        assertEquals(2, next.choosePersonLst.size());
        assertEquals("阅读", next.choosePersonLst.get(0).tvActivityName.getText().toString());
        assertEquals("领导签发", next.choosePersonLst.get(1).tvActivityName.getText().toString());
        // With several branches offered at once, the single current-target line is hidden.
        assertEquals(android.view.View.GONE, next.linCurrentTarget.getVisibility());
        // Submitting with no handler chosen on any branch is refused with a toast, and the screen
        // stays open.
        next.onNBRight();
        OaSession.waitFor(() -> "请选择下一步处理人".equals(OaSession.latestToast()));
        assertFalse(next.isFinishing());
    }

    /** The common opinions (Opinion_GetComm_V6) append the one picked; an empty personal list has no templates. */
    @Test
    public void opinionTemplates() {
        OaSession.loginOnScreen("zhangsan", "123456");
        MOATodoNextStepActivity next = nextStep(MOATodoDetailActivityTest.openFromList(1), "同意");
        next.etOpinion.setText("");
        // The common opinions come as a dialog list; picking item 1 into the emptied box leaves
        // the box equal to that template.
        next.btnCommOpinion.performClick();
        OaSession.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        assertEquals("请修改后再报", next.etOpinion.getText().toString());
        // The personal opinion list is empty, so a toast appears instead of a dialog.
        next.btnPersonOpinion.performClick();
        OaSession.waitFor(() -> "无模板!".equals(OaSession.latestToast()));
    }
}
