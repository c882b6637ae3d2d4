/*
 * Uses TextSpeaker outside any activity, initialised with the application context. It checks the
 * speaker's behaviour before the engine reports ready, after the engine fails, when the locale is
 * missing and after release.
 */
package org.zalmezo.texample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TextSpeakerTest {
    private TextSpeaker speaker;
    private ShadowTextToSpeech tts;

    @Before
    public void setUp() {
        speaker = new TextSpeaker();
        speaker.initialize(RuntimeEnvironment.getApplication());
        tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void speaksOnceEngineIsReadyAndReleasesIt() {
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        // Nothing is spoken before the init listener has reported success.
        speaker.speakText("early", Locale.US);
        speaker.stopSpeaking();
        assertNull(tts.getLastSpokenText());

        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        speaker.speakText("hello", Locale.US);
        assertEquals("hello", tts.getLastSpokenText());
        assertEquals(Locale.US, tts.getCurrentLanguage());

        speaker.release();
        // A second release is harmless; after release, stop and speak do nothing and show no
        // toast.
        speaker.release();
        assertTrue(tts.isShutdown());
        speaker.stopSpeaking();
        speaker.speakText("again", Locale.US);
        assertEquals("hello", tts.getLastSpokenText());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void failedEngineOrMissingLanguageSpeaksNothing() {
        // An engine that failed to start speaks nothing and shows no toast.
        tts.getOnInitListener().onInit(TextToSpeech.ERROR);
        speaker.speakText("hello", Locale.UK);
        assertEquals(0, ShadowToast.shownToastCount());

        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // UK was never declared available, so the fallback ends on English, a toast reports it,
        // and the engine is kept rather than shut down.
        speaker.speakText("hello", Locale.UK);
        assertEquals(Locale.ENGLISH, tts.getCurrentLanguage());
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(tts.getLastSpokenText());
        assertFalse(tts.isShutdown());
    }
}
