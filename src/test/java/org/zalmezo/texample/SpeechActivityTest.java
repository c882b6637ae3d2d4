/*
 * Drives SpeechActivity through a Robolectric activity controller, standing in for the
 * text-to-speech engine, the recogniser result and the main looper clock. Typing and the play
 * button feed the engine, whose readiness is simulated by calling its captured init listener. The
 * record button launches a recognition request, and its result is fed back through the activity
 * shadow. Back presses, pause and destroy are checked for their effect on finishing and on the
 * engine, and one test swaps in a shadow whose engine fails during construction.
 */
package org.zalmezo.texample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SpeechActivityTest {
    private ActivityController<SpeechActivity> controller;
    private SpeechActivity activity;
    private ShadowTextToSpeech tts;

    @Before
    public void setUp() {
        // Runs create through resume; the engine is made during that, so its shadow can only be
        // fetched afterwards.
        controller = Robolectric.buildActivity(SpeechActivity.class).setup();
        activity = controller.get();
        tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    private void type(String text, boolean uk) {
        ((EditText) activity.findViewById(R.id.speech_editText)).setText(text);
        // US is checked at start, so only UK needs a click.
        if (uk)
            activity.findViewById(R.id.speech_rb_uk).performClick();
        activity.findViewById(R.id.speech_play).performClick();
    }

    @Test
    public void launcherOpensSpeechScreen() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SpeechActivity.class.getName(), launch.getComponent().getClassName());

        assertTrue(activity.findViewById(R.id.speech_editText) instanceof EditText);
        assertTrue(activity.findViewById(R.id.speech_play).isShown());
        assertTrue(activity.findViewById(R.id.speech_record).isShown());
        assertTrue(activity.findViewById(R.id.speech_recog_textview) instanceof TextView);
        assertTrue(((RadioButton) activity.findViewById(R.id.speech_rb_us)).isChecked());
        assertFalse(((RadioButton) activity.findViewById(R.id.speech_rb_uk)).isChecked());
    }

    @Test
    public void speakSpeaksTypedTextInChosenLocaleAtRate() {
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        // Nothing is spoken until the init listener reports success, so speaking tests fire it by
        // hand after declaring any available locale.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        type("hello", true);

        assertEquals("hello", tts.getLastSpokenText());
        assertEquals(Locale.UK, tts.getCurrentLanguage());
        // The rate is read by reflection from the engine's private mParams bundle.
        Bundle params = ReflectionHelpers.getField(ShadowTextToSpeech.getLastTextToSpeechInstance(), "mParams");
        assertEquals(80, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
    }

    @Test
    public void speakWithEmptyTextOrNoLanguageSpeaksNothing() {
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Empty text does nothing at all: no toast and nothing spoken.
        type("", false);
        assertEquals(0, ShadowToast.shownToastCount());

        // UK, then US, then plain English are tried; all missing gives the error toast.
        type("hello", true);
        // No locale was declared available, so the last fallback stays set as the current language
        // even though nothing is spoken.
        assertEquals(Locale.ENGLISH, tts.getCurrentLanguage());
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(tts.getLastSpokenText());
    }

    /** A device with no engine: TextToSpeech reports the failure from inside its constructor. */
    @Implements(TextToSpeech.class)
    public static class ShadowNoEngine extends ShadowTextToSpeech {
        @RealObject
        private TextToSpeech realTts;

        @Implementation
        @Override
        protected int initTts() {
            // realTts is the instance Robolectric pairs with this shadow; its stored listener is
            // the one passed in when the activity created the engine.
            TextToSpeech.OnInitListener listener = ReflectionHelpers.getField(realTts, "mInitListener");
            listener.onInit(TextToSpeech.ERROR);
            return TextToSpeech.ERROR;
        }
    }

    @Test
    @Config(shadows = ShadowNoEngine.class)
    public void engineFailureHidesSpeakButton() {
        // INVISIBLE rather than GONE, so the button keeps its place in the layout.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.speech_play).getVisibility());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void listenStartsRecognizerAndListsMatches() {
        activity.findViewById(R.id.speech_record).performClick();
        // The shadow records the request instead of launching anything.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
        assertEquals(1, request.requestCode);
        assertEquals(5, request.intent.getIntExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 0));
        assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM, request.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));
        assertEquals("en", request.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<String>(Arrays.asList("hello", "yellow")));
        // Delivers the result to onActivityResult as the answer to the recorded request.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        TextView resultView = activity.findViewById(R.id.speech_recog_textview);
        // Matches are numbered from 1, and each is followed by a space and a newline.
        assertEquals("1. hello \n2. yellow \n", resultView.getText().toString());
    }

    @Test
    public void cancelledOrEmptyRecognitionShowsNoResult() {
        activity.findViewById(R.id.speech_record).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        TextView resultView = activity.findViewById(R.id.speech_recog_textview);

        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        // A cancelled result with no data shows the fixed fallback text.
        assertEquals("بدون نتیجه", resultView.getText().toString());

        // Cleared first so the next assertion proves the text is written again, not left over from
        // the cancel.
        resultView.setText("");
        // An OK result with no results extra is treated like a cancel.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
        assertEquals("بدون نتیجه", resultView.getText().toString());
    }

    @Test
    public void backTwiceWithinWindowCloses() {
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // The first press only warns.
        assertEquals(1, ShadowToast.shownToastCount());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAfterWindowWarnsAgain() {
        activity.onBackPressed();
        // Advancing the main looper clock by 8 seconds puts the second press outside the window,
        // so it does not close the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pauseStopsSpeechAndDestroyShutsEngineDown() {
        // Pausing stops speech but keeps the engine.
        controller.pause();
        assertTrue(tts.isStopped());
        assertFalse(tts.isShutdown());

        // The controller goes through stop before destroy to follow the lifecycle order; only
        // destroy shuts the engine down.
        controller.stop().destroy();
        assertTrue(tts.isShutdown());
    }
}
