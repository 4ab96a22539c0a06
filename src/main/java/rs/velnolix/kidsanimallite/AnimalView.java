/*
 * Inflates the animal_view layout through the system layout inflater, with no parent view, keeps
 * the result in a private field and looks up its animal and sign image views.
 */
package rs.velnolix.kidsanimallite;

import android.content.Context;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

public class AnimalView {

	private View view;

	public AnimalView(Context context, int position) {

		LayoutInflater lif = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		try {
			this.view = lif.inflate(R.layout.animal_view, null);
		} catch (InflateException e) {
			e.printStackTrace();
		}

		ImageView animal = view.findViewById(R.id.animal);

		ImageView sign = view.findViewById(R.id.sign);

	}

}
