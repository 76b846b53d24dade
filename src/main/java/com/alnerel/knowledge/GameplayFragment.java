/*
 * Runs one quiz game in a fragment: it asks the server to create a game, then fetches that game's
 * questions and plays them one per round. Each round shows a round title, animates in the question
 * and three answer buttons, loads the question image with Picasso, and only then starts the
 * countdown and enables the answers. A tap or the timer's finish ends the round through youGuessed
 * or youFail, which share the shuffled currentAnswers list, the round counter and the score. After
 * the tenth round the score goes to the Listener, and failed requests are retried every three
 * seconds.
 */
package com.alnerel.knowledge;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.games.Player;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.makeramen.RoundedImageView;
import com.alnerel.knowledge.gson.Answer;
import com.alnerel.knowledge.gson.Game;
import com.alnerel.knowledge.gson.Question;
import com.alnerel.knowledge.helpers.Constants;
import com.alnerel.knowledge.helpers.RestClient;
import com.squareup.picasso.Picasso;
import com.todddavies.components.progressbar.ProgressWheel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment
public class GameplayFragment extends BackHandledFragment implements View.OnClickListener {

	/**
	 * mCategory is sent as the "category" of the new game, while mCategoryId is only handed on to
	 * the win fragment and the Listener.
	 */
	@InstanceState String mCategory;
	@InstanceState String mCategoryId;
	/**
	 * Running score, the sum of the seconds left on the wheel at each correct answer.
	 */
	@InstanceState int mRequestedScore;
	@InstanceState int mQuestionCounter;
	/**
	 * Counts correct answers only; unlike its neighbours it is not saved in the instance state,
	 * and openFinishDialog reports it to the Listener.
	 */
	int countGuessed;
	/**
	 * One-based round number, so the current question is questions.get(mGameRound - 1); reaching
	 * 11 ends the game.
	 */
	@InstanceState int mGameRound;
	/**
	 * Whole seconds left in the current round, as last shown on the wheel.
	 */
	@InstanceState int mDisplaySeconds;
	/**
	 * Lowest second shown so far in the current round; showQuestion resets it to 10, and
	 * youGuessed adds it to the score.
	 */
	@InstanceState int secondsChanged;
	@InstanceState boolean startGame;
	/**
	 * While false, the back key opens the surrender dialog instead of leaving.
	 */
	@InstanceState boolean youFail;
	/**
	 * May be null, in which case every request sends "1" as gpg_id.
	 */
	@InstanceState Player player;
	/**
	 * The current question's answer list, shuffled in place; button N shows and answers with
	 * element N - 1.
	 */
	@InstanceState ArrayList<Answer> currentAnswers;
	@InstanceState String gameId;
	/**
	 * Grows through addAll on each successful getQuestions response and is never cleared here.
	 */
	@InstanceState ArrayList<Question> questions;
	/**
	 * Dereferenced without a null check when the game ends, so it must be set before then.
	 */
	Listener mListener = null;
	/**
	 * Supplies the stored "points" value that getParams sends when questions are requested.
	 */
	SharedPreferences myPrefs;
    
    LinearLayout llRoundTitle;
	TextView tvRoundTitle;
	LinearLayout llHeaderGame;
	TextView gamePoints;
    FrameLayout flContent;
    FrameLayout flRound;
    /**
     * Built once in onCreate and restarted at the start of each round.
     */
    CountDownTimer counter;
    ProgressWheel secondsWheel;
    TextView tvQuestion;
    TextView tvGameRound;
    RoundedImageView ivQuestion;
    TextView tvCorrect;
    TextView tvIncorrect;
    LinearLayout gameplay_bk;
	LinearLayout gameplay_progress;
    Button answer1Btn;
    Button answer2Btn;
    Button answer3Btn;
    Button answer4Btn;

	public static final String TAG = "GameplayFragment";

	/**
	 * setRetainInstance(true) keeps this instance across configuration changes, so onCreate, and
	 * with it createGame, does not run again on rotation.
	 */
	public static GameplayFragment newInstance() {
		GameplayFragment gameplayFragment = new GameplayFragment();
		Bundle args = new Bundle();
		gameplayFragment.setArguments(args);
        gameplayFragment.setRetainInstance(true);
		return gameplayFragment;
	}

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public void setPlayer(Player player) { this.player = player; }

	/**
	 * Call this and setPlayer before onCreate, which sends the category and player id in its first
	 * request.
	 */
	public void setCategory(String name, String categoryId) {
        this.mCategory = name;
		this.mCategoryId = categoryId;
	}

    /*Initializes the game state and requests a new game from the server*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fields are reset here, before createGame, so a game always starts at round 1 with
        // score 0 and an empty question list.
        this.mRequestedScore = 0;
        this.mQuestionCounter = 0;
        this.countGuessed = 0;
        this.mGameRound = 1;
        this.startGame = true;
        this.youFail = false;
        this.questions = new ArrayList<Question>();
		// Opened here because getParams reads it once the game id arrives.
		this.myPrefs = getActivity().getSharedPreferences("MyPrefs", getActivity().MODE_PRIVATE);
        // The timer must exist before any round starts or is cancelled.
        this.counter = getCounter();
		Log.d(TAG, "onCreate createGame");
        // Starts the chain createGame, then getQuestions, then showQuestion.
        createGame();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only binds views and puts them in their waiting state; the game flow is driven by the
		// network callbacks.
		View v = inflater.inflate(R.layout.fragment_gameplay, container, false);
		
		llRoundTitle = (LinearLayout) v.findViewById(R.id.llRoundTitle);
		tvRoundTitle = (TextView) v.findViewById(R.id.tvRoundTitle);
		llHeaderGame = (LinearLayout) v.findViewById(R.id.llHeaderGame);
		gamePoints = (TextView) v.findViewById(R.id.game_points);
		gameplay_progress = (LinearLayout) v.findViewById(R.id.gameplay_progress);
		tvQuestion = (TextView) v.findViewById(R.id.question);
		tvGameRound = (TextView) v.findViewById(R.id.game_round);
        ivQuestion = (RoundedImageView) v.findViewById(R.id.imageQuestion);
        secondsWheel = (ProgressWheel) v.findViewById(R.id.activity_countdown_timer_seconds);
        gameplay_bk = (LinearLayout) v.findViewById(R.id.gameplay_bk);
        flContent = (FrameLayout) v.findViewById(R.id.flContent);
        flRound = (FrameLayout) v.findViewById(R.id.flRound);
        tvCorrect = (TextView) v.findViewById(R.id.tvCorrect);
        tvIncorrect = (TextView) v.findViewById(R.id.tvIncorrect);

        answer1Btn = (Button) v.findViewById(R.id.answer1Btn);
        answer2Btn = (Button) v.findViewById(R.id.answer2Btn);
        answer3Btn = (Button) v.findViewById(R.id.answer3Btn);
        answer4Btn = (Button) v.findViewById(R.id.answer4Btn);
        answer1Btn.setOnClickListener(this);
        answer2Btn.setOnClickListener(this);
        answer3Btn.setOnClickListener(this);
        answer4Btn.setOnClickListener(this);
        // Only three answers are used per question, so the fourth button stays hidden, and
        // showQuestion never enables it.
        answer4Btn.setVisibility(View.INVISIBLE);

        gamePoints.setText(String.valueOf(mRequestedScore));

		// The round panel is shown and the question panel hidden until showQuestion's animations
		// swap them.
		flContent.setVisibility(View.GONE);
		flRound.setVisibility(View.VISIBLE);

		// The progress view stays up until the first question is shown.
		gameplay_progress.setVisibility(View.VISIBLE);

        return v;
	}

    @Override
    public String getTagText() {
        // Same text that onBackPressed passes to openExitDialog.
        return "GamePlayFragment";
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press, and the activity's surrender dialog decides what
        // happens next.
        if(!youFail) {
            ((MainActivity)getActivity()).openExitDialog(getString(R.string.surrender), getString(R.string.surrender_sure), "GamePlayFragment");
            return true;
        } else
            return false;

    }

	@Override
	public void onStart() {
		super.onStart();
		// Answers stay disabled until the question image has loaded and the timer starts.
		updateUi();

		answer1Btn.setEnabled(false);
		answer2Btn.setEnabled(false);
		answer3Btn.setEnabled(false);
		answer4Btn.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		// All buttons are disabled first, so a second tap cannot end the same round again.
		answer1Btn.setEnabled(false);
		answer2Btn.setEnabled(false);
		answer3Btn.setEnabled(false);
		answer4Btn.setEnabled(false);
        // The button index matches the currentAnswers index because showQuestion sets button text
        // from the same shuffled list.
        int answerIndex = -1;
		switch (v.getId()) {
		case android.R.id.home:
			updateUi();
			break;
        case R.id.answer1Btn:
            answerIndex = 0;
            break;
        case R.id.answer2Btn:
            answerIndex = 1;
            break;
        case R.id.answer3Btn:
            answerIndex = 2;
            break;
        case R.id.answer4Btn:
            answerIndex = 3;
		}

        Answer givenAnswer = currentAnswers.get(answerIndex);
		// is_correct holds the text "true" rather than a boolean, so it is compared as a string.
		if (givenAnswer.is_correct.equals("true")) {
			youGuessed(true);
		} else {
			youFail();
		}
	}

	/**
	 * Asks the server for a new game; on success it stores the game id and requests questions, and
	 * every failure schedules another attempt after 3000 ms with no limit.
	 */
	private void createGame() {

		RequestParams params = new RequestParams();
		params.put("project", Constants.PROJECT);
		params.put("category", mCategory);
		params.put("gpg_id", player != null ? player.getPlayerId() : "1");

		Log.d("com.alnerel.knowledge", "Los parametros son:");
		Log.d("com.alnerel.knowledge:", params.toString());

		RestClient.post(RestClient.URL_API_CREATEGAME, params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject result) {

                try {
                    String data = result.getString("data");
                    Type dataType = new TypeToken<Game>(){}.getType();
                    // Gson parses the "data" string into a Game, from which only the id is kept.
                    Game gameData = new Gson().fromJson(data, dataType);

                    gameId = gameData.id;
                    // gameId must be set before getParams runs, since that request sends it as
                    // game_id.
                    getQuestions(getParams());
                } catch (JSONException e) {
                    // A body without a readable "data" field retries like a failed request.
                    onFailure(statusCode, headers, e, result);
                }

            }
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String response,
					Throwable throwable) {
				// Plain-text failures are logged and retried like the JSON failure below.
				Log.d("ERROR", "Server error: " + response);
				// The null JSON routes this into the JSON overload so both failure kinds share one
				// retry path.
				onFailure(statusCode, headers, throwable, (JSONObject) null);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					JSONObject result) {
				Log.d("ERROR", "creategame error");
                Log.d("ERROR", "juan error");
                // The Handler posts to the current thread's Looper, so the retry runs on the same
                // thread as this callback.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createGame();
                    }
                }, 3000);
			}
			
		});
	}

    /**
     * Requests questions for gameId and appends them to questions; each non-empty result shows the
     * question for the current round.
     */
    private void getQuestions(RequestParams params) {
        RestClient.post(RestClient.URL_API_GETQUESTIONS, params, new JsonHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject result) {
                String data = null;
                try {
                    // On a parse failure data stays null, Gson's fromJson then returns null, and
                    // the addAll below throws into the catch, which returns to the main menu.
                    data = result.getString("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Type dataType = new TypeToken<ArrayList<Question>>(){}.getType();
                ArrayList<Question> newQuestions = new Gson().fromJson(data, dataType);

                try {
                    questions.addAll(newQuestions);
                    // An empty result shows nothing, and the progress view stays visible.
                    if (questions.isEmpty()) {}
                    else
                        showQuestion();
                } catch (NullPointerException e){
                    // A null question list, or a detached fragment, lands here.
                    e.printStackTrace();
                    ((MainActivity)getActivity()).switchToFragmentSlideLeft(((MainActivity)getActivity()).mMainMenuFragment, true);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response,
                                  Throwable throwable) {
                Log.d("ERROR", "Server error: " + response);
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject result) {
                // After 3000 ms this shows a question if some are already loaded, then asks for
                // questions again.
                Log.d("ERROR", "questions get error. Retrying...");
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (questions.isEmpty()) {}
                        else
                            showQuestion();
                        getQuestions(getParams());
                    }
                }, 3000);
            }

        });
    }

	/**
	 * Ends the current round: it stops the timer, scores and marks a correct answer, shows the
	 * correct or incorrect label, and advances the round; youFail and the error dialog call it
	 * with false.
	 */
	private void youGuessed(boolean correct) {
		counter.cancel();
		if (correct) {
			// Example: an answer given while the wheel shows 6 leaves secondsChanged at 6, so the
			// score rises by 6.
			mRequestedScore += secondsChanged;
            // Only the correct answer turns green here; on a wrong answer youFail has already
            // coloured all the buttons.
            for (int i=0; i<currentAnswers.size(); i++) {
                Answer currentAnswer = currentAnswers.get(i);
                if (currentAnswer.is_correct.equals("true")) {
                    switch (i) {
                        case 0:
                            answer1Btn.setTextColor(getActivity().getResources().getColor(R.color.green));
                            break;
                        case 1:
                            answer2Btn.setTextColor(getActivity().getResources().getColor(R.color.green));
                            break;
                        case 2:
                            answer3Btn.setTextColor(getActivity().getResources().getColor(R.color.green));
                            break;
                        case 3:
                            answer4Btn.setTextColor(getActivity().getResources().getColor(R.color.green));
                            break;
                    }
                }
            }
		}

		Animation animFadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
		if (correct) {
			tvCorrect.setVisibility(View.VISIBLE);
			tvCorrect.setAnimation(animFadeIn);
			// Only correct answers count toward the total reported at the end.
			countGuessed++;
		}
		else  {
			tvIncorrect.setVisibility(View.VISIBLE);
			tvIncorrect.setAnimation(animFadeIn);
		}

		// The tenth answered round takes mGameRound to 11 and ends the game, so showQuestion needs
		// at least ten loaded questions.
		mGameRound++;
		updateUi();
		if (mGameRound == 11) {
			openFinishDialog();
		} else {
			final Handler handler = new Handler();
			// The 3000 ms pause keeps the result label on screen before the next round starts.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Skip if the fragment is no longer attached, as after a surrender
					if (getActivity() == null)
						return;
					Animation newAnimRoundFadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
					tvRoundTitle.setAnimation(newAnimRoundFadeIn);
					showQuestion();
				}
			}, 3000);
		}
	}

	/**
	 * Builds the question request: game id, stored points (0 if none), question amount and player
	 * id.
	 */
	private RequestParams getParams() {
		RequestParams params = new RequestParams();
		params.put("game_id", gameId);
		params.put("points", myPrefs.getInt("points",0));
		params.put("amount", String.valueOf(Constants.AMOUNT_QUESTIONS));
		params.put("gpg_id", player != null ? player.getPlayerId() : "1");

		// Computed again only for the log line below.
		String gpg_id = player != null ? player.getPlayerId() : "1";

		Log.d("com.alnerel.knowledge", "Game: "+gameId);
		Log.d("com.alnerel.knowledge", "Puntos: "+myPrefs.getInt("points",0));
		Log.d("com.alnerel.knowledge", "Amount: "+String.valueOf(Constants.AMOUNT_QUESTIONS));
		Log.d("com.alnerel.knowledge", "GPG ID: "+gpg_id);

		Log.d("com.alnerel.knowledge", "Hacemos la petición");

		return params;
	}

	private void youFail() {
		// The round is over, so its timer must not finish and fail it a second time.
		counter.cancel();
		// The correct answer turns green and the others red before the wrong-answer label appears
		// 1000 ms later.
		setButtonColors();

		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// only move on when questions have been loaded and the fragment is still attached
				if (questions.size() > 0 && getActivity() != null) {
					youGuessed(false);
				}
			}
		}, 1000);
	}

	/**
	 * The null checks let this run before the view exists or after detach; "%02d" pads, so a score
	 * of 5 shows as "05".
	 */
	void updateUi() {
        if (getActivity() != null && gamePoints != null)
		    gamePoints.setText(String.format("%02d", mRequestedScore));
	}

	/**
	 * Colours the button of the answer whose is_correct is "true" green and all the others red,
	 * including the hidden fourth one.
	 */
	private void setButtonColors() {
        for (int i=0; i<currentAnswers.size(); i++) {
            Answer currentAnswer = currentAnswers.get(i);
            if (currentAnswer.is_correct.equals("true")) {
                switch (i) {
                    case 0:
                        answer1Btn.setTextColor(getActivity().getResources().getColor(R.color.green));
                        answer2Btn.setTextColor(getActivity().getResources().getColor(R.color.red));
                        answer3Btn.setTextColor(getActivity().getResources().getColor(R.color.red));
                        answer4Btn.setTextColor(getActivity().getResources().getColor(R.color.red));
                        break;
                    case 1:
                        answer1Btn.setTextColor(getActivity().getResources().getColor(R.color.red));
                        answer2Btn.setTextColor(getActivity().getResources().getColor(R.color.green));
                        answer3Btn.setTextColor(getActivity().getResources().getColor(R.color.red));
                        answer4Btn.setTextColor(getActivity().getResources().getColor(R.color.red));
                        break;
                    case 2:
                        answer1Btn.setTextColor(getActivity().getResources().getColor(R.color.red));
                        answer2Btn.setTextColor(getActivity().getResources().getColor(R.color.red));
                        answer3Btn.setTextColor(getActivity().getResources().getColor(R.color.green));
                        answer4Btn.setTextColor(getActivity().getResources().getColor(R.color.red));
                        break;
                    case 3:
                        answer1Btn.setTextColor(getActivity().getResources().getColor(R.color.red));
                        answer2Btn.setTextColor(getActivity().getResources().getColor(R.color.red));
                        answer3Btn.setTextColor(getActivity().getResources().getColor(R.color.red));
                        answer4Btn.setTextColor(getActivity().getResources().getColor(R.color.green));
                        break;
                }
            }
        }
	}

	private void showQuestion() {
        // The shuffle works in place on the question's own list, so the button text read from that
        // list later matches the indexes in onClick.
        currentAnswers = questions.get(mGameRound-1).answers;
        Collections.shuffle(currentAnswers);

        ivQuestion.setImageDrawable(null);

		gameplay_progress.setVisibility(View.GONE);

		flContent.setVisibility(View.GONE);
		flRound.setVisibility(View.VISIBLE);

		// Each round starts with a full wheel, and secondsChanged starts at 10 so the countdown
		// can only lower it.
		secondsWheel.setText("10");
		secondsWheel.setProgress(0);
		secondsChanged = 10;

        if (tvGameRound != null)
		    tvGameRound.setText((String.valueOf(mGameRound)));

		// The round title shows at once, and the question appears only after the 2000 ms delay
		// below.
		llRoundTitle.setVisibility(View.VISIBLE);


		Animation animRound = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_fade_in);
		animRound.setDuration(400);
		tvRoundTitle.setAnimation(animRound);
		tvRoundTitle.setText(getString(R.string.round_big_title) + String.valueOf(mGameRound));

		tvCorrect.setVisibility(View.GONE);
		tvIncorrect.setVisibility(View.GONE);

		final Handler handler = new Handler();
		// After 2000 ms the round panel fades out; when that animation ends the question panel
		// fades in with its parts staggered.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
                // Skip if the fragment is no longer attached
                if (getActivity() != null) {

                    // The round panel is hidden here and hidden again when its fade-out ends.
                    flRound.setVisibility(View.GONE);

                    Animation animRound = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_fade_out);
                    animRound.setDuration(700);
                    animRound.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            llRoundTitle.setVisibility(View.GONE);

                            Animation animRound = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);

                            animation.setDuration(1000);

                            animRound.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    flContent.setVisibility(View.VISIBLE);

                                    Animation animRound = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

                                    animation.setDuration(1000);
                                    flContent.startAnimation(animRound);
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    flRound.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            flRound.startAnimation(animRound);

                            Animation animHeaderGame = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right_enter);
                            animHeaderGame.setDuration(300);
                            animHeaderGame.setStartOffset(600);
                            // The header slides in 600 ms after this point and the question text
                            // fades in after 1000 ms.
                            llHeaderGame.startAnimation(animHeaderGame);

                            Animation animQuestion = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
                            animQuestion.setStartOffset(1000);
                            tvQuestion.startAnimation(animQuestion);
                            tvQuestion.setText(questions.get(mGameRound-1).title);

                            answer1Btn.setTextColor(getActivity().getResources().getColor(R.color.gray_dark));
                            answer2Btn.setTextColor(getActivity().getResources().getColor(R.color.gray_dark));
                            answer3Btn.setTextColor(getActivity().getResources().getColor(R.color.gray_dark));
                            answer4Btn.setTextColor(getActivity().getResources().getColor(R.color.gray_dark));
                            // If the question has fewer than three answers, get throws, the error
                            // is logged, and the buttons keep their previous text.
                            try {
                                Log.d("com.alnerel.knowledge", "Hemos tenido un error:");
                                Log.d("com.alnerel.knowledge", "Ronda: "+mGameRound);
                                Log.d("com.alnerel.knowledge", "Numero de respuestas: "+questions.get(mGameRound-1).answers.size());


                                answer1Btn.setText(questions.get(mGameRound-1).answers.get(0).title);
                                answer2Btn.setText(questions.get(mGameRound-1).answers.get(1).title);
                                answer3Btn.setText(questions.get(mGameRound-1).answers.get(2).title);

                            } catch (Exception e) {
                                Log.d("com.alnerel.knowledge", "ERROR");
                            }

                            // The answers fade in at 1500, 1700 and 1900 ms, and the end of the
                            // third one triggers the image load.
                            Animation animAnswer1 = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
                            animAnswer1.setStartOffset(1500);
                            answer1Btn.startAnimation(animAnswer1);

                            Animation animAnswer2 = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
                            animAnswer2.setStartOffset(1700);
                            answer2Btn.startAnimation(animAnswer2);

                            Animation animAnswer3 = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
                            animAnswer3.setStartOffset(1900);

                            animAnswer3.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // The image load starts only once the third answer has faded
                                    // in.
                                    ivQuestion.setBorderColor(getResources().getColor(R.color.white));

                                    Animation animQuestion = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
                                    ivQuestion.setAnimation(animQuestion);
                                    try {
                                        // Any exception while starting the load also opens the
                                        // error dialog.
                                        String image_url = questions.get(mGameRound - 1).image_url;
                                        Picasso.with(getActivity())
                                                .load(image_url)
                                                .into(ivQuestion, new com.squareup.picasso.Callback() {
                                                    @Override
                                                    public void onSuccess() {
                                                        // Start the timer only once the image is shown
                                                        final Handler handler = new Handler();
                                                        handler.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // The timer starts from its full length after a
                                                                // further 500 ms, and only the three visible buttons
                                                                // are enabled.
                                                                counter.start();

                                                                answer1Btn.setEnabled(true);
                                                                answer2Btn.setEnabled(true);
                                                                answer3Btn.setEnabled(true);
                                                            }
                                                        }, 500);
                                                    }

                                                    @Override
                                                    public void onError() {
                                                        final Handler handler = new Handler();
                                                        // With zero delay the dialog opens on a later pass
                                                        // of the message loop, not inside the Picasso
                                                        // callback.
                                                        handler.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                openErrorDialog();
                                                            }
                                                        },0);
                                                    }
                                                });
                                    } catch (Exception e) {
                                        openErrorDialog();
                                    }
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            answer3Btn.startAnimation(animAnswer3);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    flRound.startAnimation(animRound);
                }
			}
		}, 2000);
	}
	/**
	 * Creates the countdown timer that limits the time to answer a question.
	 */
	 private CountDownTimer getCounter() {
        // Counts down Constants.TIMER_COUNTER milliseconds with a tick every 27 ms, and each tick
        // advances the wheel by one step.
        return new CountDownTimer(Constants.TIMER_COUNTER, 27) {

            public void onTick(long millisUntilFinished) {
                // Example: 7400 ms left gives 7400 / 1000 = 7, and % 60 leaves 7.
                mDisplaySeconds = (int) (millisUntilFinished / 1000) % 60;
                RotateAnimation anim = new RotateAnimation(0.0f, 270.0f, 250f, 273f);
                anim.setFillAfter(true);
                secondsWheel.incrementProgress();
                secondsWheel.setText(String.valueOf(mDisplaySeconds));
                // Keeping the minimum means the score uses the lowest second shown before the
                // answer.
                if (mDisplaySeconds < secondsChanged)
                    secondsChanged = mDisplaySeconds;

            }

            public void onFinish() {
                // A null button means the view was never created, so there is nothing to update.
                // Otherwise the answers are disabled, as a tap would end the round a second time.
                if (answer1Btn != null) {
                    answer1Btn.setEnabled(false);
                    answer2Btn.setEnabled(false);
                    answer3Btn.setEnabled(false);
                    answer4Btn.setEnabled(false);
                    youFail();
                }
            }
        };
    }

	/**
	 * Sends game_id, question_id and gpg_id to the error-report endpoint; every response is
	 * ignored.
	 */
	private void reportDialog(String question_id) {
		RequestParams params = new RequestParams();
		params.put("game_id", gameId);
		params.put("question_id", question_id);
		params.put("gpg_id", player != null ? player.getPlayerId() : "1");

		RestClient.post(RestClient.URL_API_REPORTERROR, params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  JSONObject result) {

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response,
								  Throwable throwable) {

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
								  JSONObject result) {

			}

		});
	}

	 /**
	  * Shows the correct answer and offers to report the question. The back key, the report button
	  * and the continue button all end the game through the Listener, passing mGameRound - 1 as
	  * the round.
	  */
	 public void openReportDialog(final String questionId) {
         // Every way out of this dialog ends the game, so the round's timer stops here.
         counter.cancel();

         LayoutInflater factory = LayoutInflater.from(getActivity());
         final View customDialogView = factory.inflate(R.layout.dialog_report,
                 (ViewGroup) getActivity().findViewById(R.id.dialog_layout_root));

         final Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog);

         dialog.setContentView(customDialogView);
         dialog.getWindow().getAttributes().windowAnimations = R.style.CustomDialogAnimation;

         TextView btnIncorrect =  (TextView) dialog.getWindow().findViewById(R.id.tvIncorrectButton);
         TextView btnContinue =  (TextView) dialog.getWindow().findViewById(R.id.tvContinueButton);

         TextView tvCorrectAnswer = (TextView)dialog.getWindow().findViewById(R.id.tvMessageDialog2);

         // The first answer marked "true" fills the message; if none is marked, the message text
         // is left unchanged.
         for (int i=0; i<currentAnswers.size(); i++) {
             Answer currentAnswer = currentAnswers.get(i);
             if (currentAnswer.is_correct.equals("true")) {
                 String text = String.format(getString(R.string.report_title_1), currentAnswer.title);
                 tvCorrectAnswer.setText(text);
                 break;
             }

         }

         // Touching outside cannot close the dialog, so every way out goes through the handlers
         // below.
         dialog.setCanceledOnTouchOutside(false);
         dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
             @Override
             public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                  KeyEvent event) {
                 if (keyCode == KeyEvent.KEYCODE_BACK) {
                     dialog.dismiss();
                     ((MainActivity)getActivity()).mWinFragment.setCategory(mCategory, mCategoryId);
                     mListener.onEnteredScore(mCategoryId, mRequestedScore, mGameRound-1);
                 }
                 // Returning false lets the dialog's own handling of the key carry on.
                 return false;
             }
         });

         btnIncorrect.setOnClickListener(new OnClickListener() {

             @Override
             public void onClick(View v) {
                 // Only this path sends the report, and unlike the other two exits it does not set
                 // the win fragment's category.
                 reportDialog(questionId);
                 dialog.dismiss();
                 mListener.onEnteredScore(mCategoryId, mRequestedScore, mGameRound-1);
             }

         });

         btnContinue.setOnClickListener(new OnClickListener() {

             @Override
             public void onClick(View v) {
                 dialog.dismiss();
                 ((MainActivity)getActivity()).mWinFragment.setCategory(mCategory, mCategoryId);
                 mListener.onEnteredScore(mCategoryId, mRequestedScore, mGameRound-1);
             }

         });

         dialog.show();
     }

	/**
	 * Shown when the question image fails to load; continuing or pressing back counts the round as
	 * wrong through youGuessed(false), which moves the game on.
	 */
	public void openErrorDialog() {

		LayoutInflater factory = LayoutInflater.from(getActivity());
		final View customDialogView = factory.inflate(R.layout.dialog_error_gameplay,
				(ViewGroup) getActivity().findViewById(R.id.dialog_layout_root));

		final Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog);

		dialog.setContentView(customDialogView);
		dialog.getWindow().getAttributes().windowAnimations = R.style.CustomDialogAnimation;

		TextView btnContinue =  (TextView) dialog.getWindow().findViewById(R.id.tvContinueErrorButton);

		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode,
								 KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					// Same outcome as the continue button, so the back key cannot leave the round
					// stuck.
					youGuessed(false);
				}
				return false;
			}
		});

		btnContinue.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				youGuessed(false);
			}

		});

		dialog.show();
	}

	/**
	 * Shows no dialog of its own: it sets the win fragment's category and reports the final score
	 * with the count of correct answers.
	 */
	public void openFinishDialog() {
		((MainActivity)getActivity()).mWinFragment.setCategory(mCategory, mCategoryId);
		mListener.onEnteredScore(mCategoryId, mRequestedScore, countGuessed);
	}

	/**
	 * Receives the score when the game ends.
	 */
	public interface Listener {
		/**
		 * The score is the summed seconds; round receives countGuessed at a normal finish, or
		 * mGameRound - 1 from the report dialog.
		 */
		public void onEnteredScore(String categoryId, int score, int round);
	}
}
