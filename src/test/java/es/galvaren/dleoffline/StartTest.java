package es.galvaren.dleoffline;

import static org.junit.Assert.assertEquals;

import android.view.View;

import es.galvaren.dle_offline.R;
import es.galvaren.dleoffline.main_activity.MainActivity;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void opensOnTheStartScreen() {
		MainActivity activity = start();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imagen_presentacion).getVisibility());
	}
}
