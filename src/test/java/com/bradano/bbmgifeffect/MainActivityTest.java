package com.bradano.bbmgifeffect;

import static org.junit.Assert.assertEquals;

import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	@Before
	public void setUp() {
		Screens.allowStorage();
	}

	@Test
	public void pictureCroppedWithEffectIsSavedAsGif() throws Exception {
		ActivityController<MainActivity> screen = Screens.open(MainActivity.class);
		MainActivity main = screen.get();
		main.findViewById(R.id.openMainBtn).performClick();
		Screens.pickAndCrop(screen, Screens.picture("photo.png"));
		main.findViewById(R.id.effectMainBtn).performClick();
		Screens.chooseRow(0);
		main.findViewById(R.id.saveMainBtn).performClick();
		RadioButton custom = Screens.dialog().findViewById(R.id.twitterRadiosize);
		custom.setChecked(true);
		Screens.dialog().findViewById(R.id.saveGifBtn).performClick();
		Screens.idle();
		File[] gifs = Screens.savedGifs();
		assertEquals(1, gifs.length);
		List<java.awt.image.BufferedImage> frames = Screens.frames(gifs[0]);
		assertEquals(4, frames.size());
		assertEquals(250, frames.get(0).getWidth());
	}
}
