/*
 * Runs a six-question quiz inside one activity by swapping inflated views in a single container: a
 * question view, a feedback view after each answer, and a closing view after the last question.
 * setQusetionView loads the question text, options and expected answers for currentCount from
 * string resources, and ViewHolder builds the option rows and the validate button from them.
 * Validating sets checkAnswer and shows AnswerHolder's view, whose next button advances
 * currentCount or shows ReTourHolder's closing view, which restarts at question 1. Navigation
 * outside the quiz and back presses go through the Infos tab group's static instance.
 */
package com.norlelia.android.msd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelia.pollen.msd.R;

import java.util.ArrayList;

import uk.co.jasonfry.android.tools.ui.PageControl;

public class QuizActivity extends Activity {

    /**
     * The Infos tab group instance read in onCreate; getResponce uses it as the context for
     * loading the animation.
     */
    Context mContext;
	LinearLayout quiz_main_layout;
	ViewHolder holder;
	PageControl mPageControl;
	TextView question;
	TextView count;
	TextView header;
	String qus;
	Typeface font_1;
	Typeface font_2;
	Typeface font_3;
	ArrayList<String> optionsList=new ArrayList<String>();
	ArrayList<String> answerList=new ArrayList<String>();
	/**
	 * Number of questions; setQusetionView has a case for each value 1 to 6 and the next button
	 * stops advancing at this value.
	 */
	int totalCount=6;
	/**
	 * One-based index of the shown question; the page control receives currentCount-1.
	 */
	int currentCount=1;
	AnswerHolder answerHolder;
	LinearLayout quizMainLt;
	ReTourHolder reTourHolder;

	/**
	 * Text of the last tapped option; single-answer questions are checked against it.
	 */
	String userSelectedAnswer="";
	/**
	 * Expected answers joined by newlines, shown in the feedback view after a wrong answer.
	 */
	String currectAnswer="";
	int random=0;
	/**
	 * Result of the last validation, read by AnswerHolder.getView when the feedback view is built.
	 */
	boolean checkAnswer=false;
	/**
	 * Set by any option tap and cleared on each question load and after validation; the validate
	 * button does nothing while it is false.
	 */
	boolean anyAnswerSelected=false;
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		PollenMsd.updateLanguage(QuizActivity.this);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		setContentView(R.layout.quiz_layout);
		mPageControl = (PageControl) findViewById(R.id.page_control);
		quiz_main_layout=(LinearLayout)findViewById(R.id.quiz_main_layout);
		holder=new ViewHolder(this);
		answerHolder=new AnswerHolder(QuizActivity.this);
		reTourHolder=new ReTourHolder(QuizActivity.this);
		mContext=InfosTabActivityGroup.objInfosTab;
		// Read from the launching intent with 0 as default and only logged here.
		random=getIntent().getIntExtra("random",0);
		Log.d("Ramdom Question",Integer.toString(random));
		header=(TextView)findViewById(R.id.header_tex);
		count=(TextView)findViewById(R.id.count);
		font_1=Typeface.createFromAsset(getAssets(), "PlutoBold.otf");
		font_2=Typeface.createFromAsset(getAssets(), "PlutoMedium.otf");
		font_3=Typeface.createFromAsset(getAssets(), "PlutoRegular.otf");
		// The page count is set to match the questions even though the control is hidden below.
		mPageControl.setPageCount(totalCount);
		setQusetionView();
		header.setTypeface(font_1);
		count.setTypeface(font_3);
		mPageControl.setVisibility(View.GONE);

	}

	/**
	 * Only adds to quiz_main_layout, so the container must be emptied first with
	 * removeQusetionView; the option and answer lists are cleared here because ViewHolder.getView
	 * reads them.
	 */
	public void setQusetionView(){
		optionsList.clear();
		answerList.clear();
		anyAnswerSelected=false;
		if(currentCount==1){
			qus=getString(R.string.question_1);
			Log.d("Question_1",getString(R.string.question_1));
			optionsList.add(getString(R.string.question_1_ans_1));
			optionsList.add(getString(R.string.question_1_ans_2));
			optionsList.add(getString(R.string.question_1_ans_3));
			currectAnswer=getString(R.string.question_1_ans_3);
			answerList.add(getString(R.string.question_1_ans_3));
		}else if(currentCount==2){
			qus=getString(R.string.question_2);
			Log.d("Question_2",getString(R.string.question_2));
			optionsList.add(getString(R.string.question_2_ans_1));
			optionsList.add(getString(R.string.question_2_ans_2));
			optionsList.add(getString(R.string.question_2_ans_3));
			currectAnswer=getString(R.string.question_2_ans_1);
			answerList.add(getString(R.string.question_2_ans_1));
		}else if(currentCount==3){
			qus=getString(R.string.question_3);
			Log.d("Question_3",getString(R.string.question_3));
			optionsList.add(getString(R.string.question_3_ans_1));
			optionsList.add(getString(R.string.question_3_ans_2));
			currectAnswer=getString(R.string.question_3_ans_2);
			answerList.add(getString(R.string.question_3_ans_2));
		}else if(currentCount==4){
			qus=getString(R.string.question_4);
			Log.d("Question_4",getString(R.string.question_4));
			optionsList.add(getString(R.string.question_4_ans_1));
			optionsList.add(getString(R.string.question_4_ans_2));
			// Question 4 has two correct options: both go into answerList and currectAnswer joins
			// them with a newline for display.
			optionsList.add(getString(R.string.question_4_ans_3));
			optionsList.add(getString(R.string.question_4_ans_4));
			currectAnswer=getString(R.string.question_4_ans_2)+"\n"+
			getString(R.string.question_4_ans_3);
			answerList.add(getString(R.string.question_4_ans_2));
			answerList.add(getString(R.string.question_4_ans_3));
		}else if(currentCount==5){
			qus=getString(R.string.question_5);
			Log.d("Question_5", getString(R.string.question_5));

			optionsList.add(getString(R.string.question_5_ans_1));
			optionsList.add(getString(R.string.question_5_ans_2));
			optionsList.add(getString(R.string.question_5_ans_3));
			optionsList.add(getString(R.string.question_5_ans_4));
			optionsList.add(getString(R.string.question_5_ans_5));
			optionsList.add(getString(R.string.question_5_ans_6));

			// Question 5 has three correct options (2, 4 and 6), joined the same way.
			currectAnswer=getString(R.string.question_5_ans_2)+"\n"+
			getString(R.string.question_5_ans_4)+"\n"+
			getString(R.string.question_5_ans_6);

			answerList.add(getString(R.string.question_5_ans_2));
			answerList.add(getString(R.string.question_5_ans_4));
			answerList.add(getString(R.string.question_5_ans_6));

		}else if(currentCount==6){
			qus=getString(R.string.question_6);
			Log.d("Question_6", getString(R.string.question_6));
			optionsList.add(getString(R.string.question_6_ans_1));
			optionsList.add(getString(R.string.question_6_ans_2));
			optionsList.add(getString(R.string.question_6_ans_3));
			currectAnswer=getString(R.string.question_6_ans_1);
			answerList.add(getString(R.string.question_6_ans_1));
		}else{
			qus=getString(R.string.question_1);
			optionsList.add(getString(R.string.question_1_ans_1));
			optionsList.add(getString(R.string.question_1_ans_2));
			optionsList.add(getString(R.string.question_1_ans_3));
		}
		quiz_main_layout.addView(holder.getView(0));
		mPageControl.setCurrentPage(currentCount-1);
		// For example on question 3 the counter reads "3/6".
		count.setText(Integer.toString(currentCount)+"/"+totalCount);
		header.setText(getString(R.string.quiz));
	}

	public void removeQusetionView(){
		
		mPageControl.setCurrentPage(currentCount-1);
		
		quiz_main_layout.removeAllViews();
	}

	/**
	 * Called after the validate button has set checkAnswer, which the inflated feedback view
	 * reads.
	 */
	public void setResponceView(){
		header.setText(getString(R.string.answer));
		
		mPageControl.setCurrentPage(currentCount-1);
		quiz_main_layout.removeAllViews();
		quiz_main_layout.addView(answerHolder.getView(0));
	}
	public void setRetourView(){
		header.setText(getString(R.string.answer));
		mPageControl.setCurrentPage(currentCount-1);
		quiz_main_layout.removeAllViews();
		quiz_main_layout.addView(reTourHolder.getView(0));
	}
	public class ReTourHolder {

			Activity activity;
			LayoutInflater linflater;
			private TextView retour_1;
			private TextView retour_2;
			private TextView retour_3;

			public ReTourHolder(Activity activity) { 
				this.activity = activity;

				linflater = (LayoutInflater) QuizActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}

			public View getView(int i) {
				View customView;

				// Inflated without a parent on each call, so every closing view is new and its
				// listener replaces nothing.
				customView = linflater.inflate(R.layout.quiz_thanks_layout, null);

				retour_1 =(TextView)customView.findViewById(R.id.thanks_1);
				retour_2 =(TextView)customView.findViewById(R.id.thanks_2);
				retour_3 =(TextView)customView.findViewById(R.id.thanks_3);

				retour_1.setTypeface(font_1);
				retour_2.setTypeface(font_3);
				retour_3.setTypeface(font_1);
				// Restarts at question 1; removeQusetionView clears the closing view before the
				// first question is added.
				retour_3.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						currentCount=1;
						removeQusetionView();
						setQusetionView();
					}
				});
				return customView;

			}
			}
	
	public class AnswerHolder {

		Activity activity;
		LayoutInflater linflater;
		private TextView responce_1;
		private TextView responce_2;
		private TextView responce_3;
		private Button nextButton;

		public AnswerHolder(Activity activity) { 
			this.activity = activity;

			linflater = (LayoutInflater) QuizActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public View getView(int i) {
			View customView;

			customView = linflater.inflate(R.layout.answer_layout, null);

			nextButton=(Button)customView.findViewById(R.id.next_question);
			responce_1 =(TextView)customView.findViewById(R.id.responce_1);
			responce_2 =(TextView)customView.findViewById(R.id.responce_2);
			responce_3 =(TextView)customView.findViewById(R.id.responce_3);



			// Correct: only the first line shows the success text. Wrong: the error text plus the
			// second and third lines, the third listing all expected answers.
			if(checkAnswer){
				responce_1.setText(getString(R.string.bravo));
				responce_1.setVisibility(View.VISIBLE);
			}else{
				responce_1.setText(getString(R.string.wrong));
				responce_2.setVisibility(View.VISIBLE);
				responce_3.setVisibility(View.VISIBLE);
				responce_3.setText(currectAnswer);
			}

			responce_1.setTypeface(font_1);
			responce_2.setTypeface(font_2);
			responce_3.setTypeface(font_1);
			nextButton.setTypeface(font_1);

			nextButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Before the last question the count advances and the next question loads; for
					// example from 5 the count becomes 6. On question 6 the closing view is shown
					// instead.
					if(currentCount<totalCount){
						currentCount=currentCount+1;
						removeQusetionView();
						setQusetionView();
					}else if(currentCount==totalCount){
						removeQusetionView();
						setRetourView();
					}
				}
			});

			return customView;

		}
	}
	public class ViewHolder{
		Button validate;
		LinearLayout ans_main_layout;
		Activity activity;
		LayoutInflater linflater;
		TextView question;
		
		public ViewHolder( Activity activity) {
			this.activity = activity;
			linflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		public View getView(int i) {  
			View customView;
			customView = linflater.inflate(R.layout.quiz_question_layout, null);
			validate=(Button)customView.findViewById(R.id.validate);
			question=(TextView)customView.findViewById(R.id.question);
			ans_main_layout=(LinearLayout)customView.findViewById(R.id.answer_main_layout);
			question.setText(qus);
			question.setTypeface(font_3);
			validate.setTypeface(font_1);
			// Options toggled on for the multi-answer questions; it is local to this view, so it
			// starts empty for every question.
			final ArrayList<String> userSelectedList=new ArrayList<String>();
			for(int j=0;j<optionsList.size();j++){
				LayoutInflater linflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View ans_view=linflater.inflate(R.layout.answer_item_layout,null);
				final TextView answerTv = (TextView) ans_view.findViewById(R.id.ans_button);
				final TextView selectedOption=(TextView) ans_view.findViewById(R.id.selected_option);
				final ImageView checkedImage=(ImageView)ans_view.findViewById(R.id.check);
				answerTv.setText(optionsList.get(j));
				// Both the selection marker and the check image receive the option index as id,
				// which the single-answer branch uses to find and hide markers.
				selectedOption.setId(j);
				checkedImage.setId(j);
				answerTv.setTypeface(font_1);
				ans_view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						anyAnswerSelected=true;
						userSelectedAnswer=(String) answerTv.getText();
						// questions 4 and 5 accept several answers
						if(currentCount==4||currentCount==5){
							// A shown check means the option was selected, so it is removed from
							// the list and hidden; otherwise it is added once and shown, which
							// keeps the list free of duplicates.
							if(checkedImage.isShown()){
								if(userSelectedList.contains(userSelectedAnswer)){
									userSelectedList.remove(userSelectedAnswer);
								}
								checkedImage.setVisibility(View.GONE);	
							}else{
								if(!userSelectedList.contains(userSelectedAnswer))
								   userSelectedList.add(userSelectedAnswer);
								checkedImage.setVisibility(View.VISIBLE);	
							}
						}else{
							// Single answer: every view found by the ids 0 to n-1 is hidden to
							// clear earlier choices, then this option's marker is shown unless it
							// is still visible.
							for(int k=0;k<optionsList.size();k++){
								ans_main_layout.findViewById(k).setVisibility(View.GONE);
							}
							if(selectedOption.isShown()){
								selectedOption.setVisibility(View.GONE);
							}else{
								selectedOption.setVisibility(View.VISIBLE);
							}
						}
					}
				});
				ans_main_layout.addView(ans_view);
			}

			validate.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
                    if(anyAnswerSelected) {
                        if (currentCount == 4 || currentCount == 5) {

                            // Multi answer: correct only when the selection has as many entries as
                            // answerList and each selected option is in it; with no duplicates
                            // this means the sets match. For question 5, picking options 2, 4 and
                            // 6 passes, while picking 2 and 4 fails on size.
                            if (answerList.size() == userSelectedList.size()) {
                                for (int m = 0; m < userSelectedList.size(); m++) {
                                    if (!answerList.contains(userSelectedList.get(m))) {
                                        checkAnswer = false;
                                        break;
                                    } else {
                                        checkAnswer = true;
                                    }
                                }
                            } else {
                                checkAnswer = false;
                            }
                        } else {
                            System.out.println(answerList.contains(userSelectedAnswer));
                            // Single answer: correct when the text of the last tapped option is in
                            // answerList.
                            if (answerList.contains(userSelectedAnswer)) {
                                checkAnswer = true;
                            } else {
                                checkAnswer = false;
                            }
                        }
                        // Reset so pressing validate again needs a fresh tap.
                        anyAnswerSelected = false;
                        removeQusetionView();
                        setResponceView();
                    }
				}
			});
			return customView;

		}
	}
	/**
	 * Starts AnswerActivity in the Infos group's local activity manager and pushes its decor view
	 * onto that group's history, sliding in from the left.
	 */
	public void getResponce(View test){
		Intent intent = new Intent(this,AnswerActivity.class);
		View view=InfosTabActivityGroup.objInfosTab.getLocalActivityManager().startActivity("AnswerActivity", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		Animation animation=AnimationUtils.loadAnimation(mContext, R.anim.slide_left_in);
		view.setAnimation(animation);
		InfosTabActivityGroup.objInfosTab.replaceView("AnswerActivity", view);
	}
	@Override
	public void onBackPressed() {
		// Back is handed to the Infos group so its history decides what shows next, not this
		// activity's own finish.
		InfosTabActivityGroup.objInfosTab.getPreviousView();
	}
}
