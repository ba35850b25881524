/*
 * Tests the info tab, index 2, for a French returning user: a pollen's detail screen, the advice
 * screen and the quiz. Each screen opened from the info tab replaces the current activity of
 * InfosTabActivityGroup. So after each click, current() asks that group's LocalActivityManager for
 * the screen now showing.
 */
package com.norlelia.android.msd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelia.android.msd.common.DetaBase;
import com.norlelia.pollen.msd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfosTest {

	private InfoActivity info;

	@Before
	public void setUp() throws Exception {
		AppDriver.prepare();
		AppDriver.returningUser("fr", "1");
		AppDriver.launch();
		info = (InfoActivity) TabsTest.screenOf((MainTabActivity) AppDriver.next(), 2);
	}

	private static Activity current() {
		return InfosTabActivityGroup.objInfosTab.getLocalActivityManager().getCurrentActivity();
	}

	private static String text(Activity screen, int id) {
		View view = screen.findViewById(id);
		// Gives null when the view is absent, which lets a test assert that no verdict exists yet.
		return view == null ? null : ((TextView) view).getText().toString();
	}

	private QuizActivity openQuiz() {
		((View) info.findViewById(R.id.quiz_pollen_text).getParent()).performClick();
		return (QuizActivity) current();
	}

	private static void showQuestion(QuizActivity quiz, int question) {
		// Jumps straight to a question by setting currentCount and rebuilding the view, with no
		// need to answer the earlier questions.
		quiz.currentCount = question;
		quiz.removeQusetionView();
		quiz.setQusetionView();
	}

	/** Taps the given answers (1-based), validates, and returns the answer's first text. */
	private static String answer(QuizActivity quiz, int... answers) {
		ViewGroup rows = (ViewGroup) quiz.findViewById(R.id.answer_main_layout);
		for (int answer : answers) {
			// Answers are 1-based, so answer n taps row n-1.
			rows.getChildAt(answer - 1).performClick();
		}
		quiz.findViewById(R.id.validate).performClick();
		// responce_1 holds the verdict, bravo or wrong.
		return text(quiz, R.id.responce_1);
	}

	@Test
	public void pollenDetailShowsItsPictureAndChangesMyPollens() {
		((View) info.findViewById(R.id.info_pollen_text).getParent()).performClick();
		current().findViewById(R.id.info_pollen_name_4).performClick();
		InfoPollenDetailActivity detail = (InfoPollenDetailActivity) current();
		assertEquals("CYPRÈS", text(detail, R.id.pollen_name));
		assertEquals(detail.getString(R.string.pollen_4_desc), text(detail, R.id.pollen_desc));
		ImageView picture = (ImageView) detail.findViewById(R.id.pollen_image);
		// The shadow reports which drawable resource the picture was created from.
		assertEquals(R.drawable.cypres, shadowOf(picture.getDrawable()).getCreatedFromResId());

		DetaBase db = new DetaBase(detail);
		// Add stores the pollen and shows the remove button; remove clears the selection and shows
		// add again.
		detail.findViewById(R.id.add_pollen).performClick();
		assertEquals("Cypress", db.getSelectedPollens().get(0).getName_EN());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.remove_pollen).getVisibility());
		detail.findViewById(R.id.remove_pollen).performClick();
		assertEquals(0, db.getSelectedPollens().size());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.add_pollen).getVisibility());
	}

	@Test
	public void adviceShowsItsSixTexts() {
		((View) info.findViewById(R.id.conseils_text).getParent()).performClick();
		Activity advice = current();
		int[] texts = { R.id.conse_text_1, R.id.conse_text_2, R.id.conse_text_3, R.id.conse_text_4,
				R.id.conse_text_5, R.id.conse_text_6 };
		assertEquals(advice.getString(R.string.conseiles_text_1), text(advice, texts[0]));
		assertEquals(advice.getString(R.string.conseiles_text_6), text(advice, texts[5]));
		// Six advice texts plus one other visible text on the screen.
		assertEquals(7, AppDriver.texts(advice.getWindow().getDecorView()).size());
	}

	@Test
	public void quizRunsSixQuestionsThenThanksAndRestarts() {
		QuizActivity quiz = openQuiz();
		assertEquals("1/6", text(quiz, R.id.count));
		// validate without a choice does nothing
		quiz.findViewById(R.id.validate).performClick();
		assertNull(text(quiz, R.id.responce_1));

		assertEquals(quiz.getString(R.string.bravo), answer(quiz, 3));
		quiz.findViewById(R.id.next_question).performClick();
		assertEquals(quiz.getString(R.string.wrong), answer(quiz, 2));
		// After a wrong answer, responce_3 shows the correct answer's text.
		assertEquals(quiz.getString(R.string.question_2_ans_1), text(quiz, R.id.responce_3));
		quiz.findViewById(R.id.next_question).performClick();
		assertEquals(quiz.getString(R.string.bravo), answer(quiz, 2));
		quiz.findViewById(R.id.next_question).performClick();
		// Questions 4 and 5 take several answers, and every one of them must be tapped.
		assertEquals(quiz.getString(R.string.bravo), answer(quiz, 2, 3));
		quiz.findViewById(R.id.next_question).performClick();
		assertEquals(quiz.getString(R.string.bravo), answer(quiz, 6, 4, 2));
		quiz.findViewById(R.id.next_question).performClick();
		assertEquals("6/6", text(quiz, R.id.count));
		assertEquals(quiz.getString(R.string.bravo), answer(quiz, 1));
		quiz.findViewById(R.id.next_question).performClick();

		assertEquals(quiz.getString(R.string.responce_1), text(quiz, R.id.thanks_1));
		// thanks_3 restarts the quiz at question 1.
		quiz.findViewById(R.id.thanks_3).performClick();
		assertEquals("1/6", text(quiz, R.id.count));
		assertEquals(quiz.getString(R.string.question_1), text(quiz, R.id.question));
	}

	@Test
	public void multipleAnswersMustMatchExactlyAndSingleTakesTheLastTap() {
		QuizActivity quiz = openQuiz();
		String bravo = quiz.getString(R.string.bravo);
		String wrong = quiz.getString(R.string.wrong);
		showQuestion(quiz, 4);
		assertEquals(wrong, answer(quiz, 2));
		showQuestion(quiz, 4);
		assertEquals(wrong, answer(quiz, 1, 2));
		showQuestion(quiz, 4);
		assertEquals(wrong, answer(quiz, 2, 3, 4));
		showQuestion(quiz, 4);
		// a second tap takes an answer back
		assertEquals(bravo, answer(quiz, 3, 1, 2, 1));
		showQuestion(quiz, 1);
		// On question 1 only the last tap counts: 1 then 3 leaves 3, which is correct, while 3
		// then 2 leaves 2, which is wrong.
		assertEquals(bravo, answer(quiz, 1, 3));
		showQuestion(quiz, 1);
		assertEquals(wrong, answer(quiz, 3, 2));
	}
}
