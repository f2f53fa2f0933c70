/*
 * Drives the questionnaire screens under Robolectric against the SQL fixture: a visit to a
 * customer opens the questionnaire list, and Shelf check is answered through the survey activity.
 * The tests then check the rows written to the answer and answer_sub tables and the button colour
 * change. They also check that a mandatory questionnaire opened after a voucher blocks the back
 * key until answered, and that the list shows only the titles for the customer's group. Each
 * activity hop is followed by taking the intent that was started and building the next activity
 * from it.
 */
package com.ellevia.asanmax;

import static com.ellevia.asanmax.Journey.visitOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.androidadvance.androidsurvey.SurveyActivity;
import com.ellevia.asanmax.helpers.MobileDbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class QuestionnaireActivityTest {

    /**
     * Customer id of the visited shop; the tests match it against answer.customer_id.
     */
    static final UUID CORNER_MARKET = UUID.fromString("e0000000-0000-0000-0000-000000000001");
    /**
     * Id of the Shelf check questionnaire as stored in answer.main_id_ref.
     */
    static final String SHELF_CHECK = "40000000-0000-0000-0000-000000000001";

    BackOffice backOffice;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The database is rebuilt from the fixture before each test, and logIn must run before
        // importAll.
        backOffice = new BackOffice("src/test/resources/data/questionnaires.sql");
        main = BackOffice.logIn();
        BackOffice.importAll();
    }

    @After
    public void tearDown() {
        backOffice.close();
    }

    /**
     * Takes the next intent started by the activity, asserts that it targets the questionnaire
     * list, and runs that screen through setup().
     */
    private static QuestionnaireActivity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(QuestionnaireActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(QuestionnaireActivity.class, intent).setup().get();
    }

    /**
     * Every child of the questionnaire container is cast to Button, so a child of any other type
     * throws ClassCastException.
     */
    private static List<Button> buttons(QuestionnaireActivity screen) {
        LinearLayout list = screen.findViewById(R.id.questionnaire);
        List<Button> buttons = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            buttons.add((Button) list.getChildAt(i));
        }
        return buttons;
    }

    /**
     * Returns the first button whose text equals the title exactly, and fails the test by naming
     * the title when none does.
     */
    private static Button button(QuestionnaireActivity screen, String title) {
        for (Button b : buttons(screen)) {
            if (b.getText().toString().equals(title)) {
                return b;
            }
        }
        throw new AssertionError("no questionnaire " + title);
    }

    /** Collects the views of a type in the survey page, in screen order. */
    private static <T extends View> List<T> views(View root, Class<T> type, List<T> into) {
        if (type.isInstance(root)) {
            into.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views(((ViewGroup) root).getChildAt(i), type, into);
            }
        }
        return into;
    }

    /** Opens Shelf check, answers its two questions and finishes; returns the reloaded list. */
    private static QuestionnaireActivity answerShelfCheck(QuestionnaireActivity screen) {
        button(screen, "Shelf check").performClick();
        // The survey is started for a result, so the intent is read from the for-result queue.
        Intent surveyIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SurveyActivity.class.getName(), surveyIntent.getComponent().getClassName());
        SurveyActivity survey = Robolectric.buildActivity(SurveyActivity.class, surveyIntent).setup().get();
        View page = survey.getWindow().getDecorView();
        // The first text field gets 12 and the radio choice labelled Poor is clicked, which are
        // the two answers later checked in answer_sub.
        views(page, EditText.class, new ArrayList<>()).get(0).setText("12");
        for (RadioButton choice : views(page, RadioButton.class, new ArrayList<>())) {
            if (choice.getText().toString().equals("Poor")) {
                choice.performClick();
            }
        }
        List<Button> surveyButtons = views(page, Button.class, new ArrayList<>());
        // Assumes that the last button on the survey page submits it.
        surveyButtons.get(surveyButtons.size() - 1).performClick();
        assertTrue(survey.isFinishing());
        // Passes the survey's result code and data back to the list. The list then finishes and
        // starts a fresh copy of itself, which next() returns.
        shadowOf(screen).receiveResult(surveyIntent, shadowOf(survey).getResultCode(), shadowOf(survey).getResultIntent());
        assertTrue(screen.isFinishing());
        return next(screen);
    }

    /**
     * Sends a full press of the back key, down then up; a false return means the screen refused to
     * close.
     */
    private static boolean back(Activity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return screen.isFinishing();
    }

    private String answer(String column, String question) {
        // simpleQueryForString returns the first row's value and throws SQLiteDoneException when
        // the question has no answer row.
        return new MobileDbHelper(main).getReadableDatabase().compileStatement("SELECT " + column
                + " FROM answer_sub WHERE question_id_ref = '" + question + "'").simpleQueryForString();
    }

    @Test
    public void theSurveyOpensWithTheQuestionsAndItsAnswersAreStored() {
        VisitActivity visit = visitOf(CORNER_MARKET);
        visit.findViewById(R.id.btnQuestionnaire).performClick();
        QuestionnaireActivity screen = next(visit);
        // Black text marks a questionnaire that has not been answered yet.
        assertEquals(screen.getResources().getColor(R.color.black), button(screen, "Shelf check").getCurrentTextColor());

        QuestionnaireActivity reloaded = answerShelfCheck(screen);

        MobileDbHelper db = new MobileDbHelper(main);
        // Exactly one header row must exist for this questionnaire and customer.
        assertEquals(1, db.getReadableDatabase().compileStatement("SELECT COUNT(*) FROM answer WHERE main_id_ref = '"
                + SHELF_CHECK + "' AND customer_id = '" + CORNER_MARKET + "'").simpleQueryForLong());
        assertEquals("12", answer("answer_answer", "42000000-0000-0000-0000-000000000001"));
        assertEquals("Poor", answer("answer_answer", "42000000-0000-0000-0000-000000000002"));
        // Both sub-answers must carry the answer_id of the header row, read here from the table's
        // first row.
        assertEquals(db.getReadableDatabase().compileStatement("SELECT answer_id FROM answer").simpleQueryForString(),
                answer("answer_id", "42000000-0000-0000-0000-000000000002"));
        // answered: greyed
        assertEquals(reloaded.getResources().getColor(R.color.light_gray),
                button(reloaded, "Shelf check").getCurrentTextColor());
    }

    @Test
    public void aMandatoryQuestionnaireComesAfterAVoucherAndHoldsBackUntilAnswered() {
        ((View) main.findViewById(R.id.txtTourToggle).getParent()).performClick();
        VisitActivity visit = visitOf(CORNER_MARKET);
        visit.findViewById(R.id.btnSale).performClick();
        Intent voucher = shadowOf(visit).getNextStartedActivityForResult().intent;
        assertEquals(VoucherNewActivity.class.getName(), voucher.getComponent().getClassName());
        // Simulates a saved voucher returning id 7, which starts the questionnaire list.
        shadowOf(visit).receiveResult(voucher, Activity.RESULT_OK,
                new Intent().putExtra("com.ellevia.asanmaxapp.voucheractivity.voucher_id", 7L));

        QuestionnaireActivity screen = next(visit);
        assertEquals(screen.getString(R.string.fill_mandatory_questionnaire), ShadowToast.getTextOfLatestToast());
        // Clearing the toasts means the next assertion only passes if the back press raised the
        // warning again.
        ShadowToast.reset();
        assertFalse(back(screen));
        assertEquals(screen.getString(R.string.fill_mandatory_questionnaire), ShadowToast.getTextOfLatestToast());

        QuestionnaireActivity reloaded = answerShelfCheck(screen);
        // the mandatory questionnaire of another group does not hold it
        assertTrue(back(reloaded));
    }

    @Test
    public void onlyTheQuestionnairesOfTheCustomersGroupAreListed() {
        VisitActivity visit = visitOf(CORNER_MARKET);
        visit.findViewById(R.id.btnQuestionnaire).performClick();
        List<String> titles = new ArrayList<>();
        for (Button b : buttons(next(visit))) {
            titles.add(b.getText().toString());
        }
        assertEquals(List.of("All but group 2", "Juice promo", "Shelf check"), titles);
    }
}
