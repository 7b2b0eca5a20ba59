/*
 * create either draws with Path primitives or hands the path to polygon, star or points, which
 * compute vertices and feed each one to corner. corner opens the subpath at vertex 0 and draws a
 * line to each later vertex. create's final close joins the last vertex back to the first, so none
 * of the helpers does that themselves.
 */
package jacob.camera.blurcamera;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * Builds the shapes that the editor offers, each a closed path inside a 500x500 box. Shapes are
 * numbered from 1, six to a category: 1-6 basic, 7-12 polygons and stars, 13-18 symbols.
 */
public class PathFactory {
	public static final int SHAPE_COUNT = 18;

	public Path create(int n) {
		Path path = new Path();
		switch (n) {
		case 2:
			path.addRect(50, 50, 450, 450, Path.Direction.CW);
			break;
		case 3:
			path.addRoundRect(new RectF(50, 50, 450, 450), 90, 90, Path.Direction.CW);
			break;
		case 4:
			path.addOval(new RectF(20, 110, 480, 390), Path.Direction.CW);
			break;
		case 5:
			polygon(path, 3, 0);
			break;
		case 6:
			polygon(path, 4, 0);
			break;
		case 7:
			polygon(path, 5, 0);
			break;
		case 8:
			polygon(path, 6, 0);
			break;
		case 9:
			polygon(path, 8, Math.PI / 8);
			break;
		case 10:
			star(path, 4);
			break;
		case 11:
			star(path, 5);
			break;
		case 12:
			star(path, 6);
			break;
		case 13:
			path.moveTo(250, 450);
			path.cubicTo(-40, 250, 60, 20, 250, 140);
			path.cubicTo(440, 20, 540, 250, 250, 450);
			break;
		case 14:
			points(path, 180, 40, 320, 40, 320, 180, 460, 180, 460, 320, 320, 320, 320, 460, 180, 460, 180, 320, 40, 320, 40, 180, 180, 180);
			break;
		case 15:
			points(path, 250, 30, 460, 250, 340, 250, 340, 470, 160, 470, 160, 250, 40, 250);
			break;
		case 16:
			path.addArc(new RectF(30, 100, 470, 540), 180, 180);
			break;
		case 17:
			points(path, 150, 100, 350, 100, 470, 400, 30, 400);
			break;
		case 18:
			points(path, 150, 100, 470, 100, 350, 400, 30, 400);
			break;
		// Shape 1 and any number without its own case, such as 0 or 19, get a circle of radius 200
		// about the centre.
		default:
			path.addCircle(250, 250, 200, Path.Direction.CW);
		}
		path.close();
		return path;
	}

	/** A regular polygon of the given corners around the box's centre, the first at the top. */
	void polygon(Path path, int corners, double offset) {
		for (int i = 0; i < corners; i++) {
			// Vertices lie 220 from the centre and start straight up, since screen y grows
			// downward. With 4 corners they land at (250,30), (470,250), (250,470) and (30,250),
			// which is a diamond. Case 9's offset of π/8 turns the octagon by half a step, so an
			// edge rather than a vertex sits on top.
			double a = offset - Math.PI / 2 + i * 2 * Math.PI / corners;
			corner(path, i, 250 + 220 * Math.cos(a), 250 + 220 * Math.sin(a));
		}
	}

	/** A star of the given points, its inner corners at two fifths of the outer radius. */
	void star(Path path, int points) {
		for (int i = 0; i < points * 2; i++) {
			// Even vertices sit at radius 230 and odd ones at 92, each π/points apart; 5 points
			// give 10 vertices 36° apart.
			double a = -Math.PI / 2 + i * Math.PI / points;
			double r = i % 2 == 0 ? 230 : 92;
			corner(path, i, 250 + r * Math.cos(a), 250 + r * Math.sin(a));
		}
	}

	void points(Path path, float... xy) {
		// xy holds x,y pairs, so only the first pair has i equal to 0 and opens the path; an odd
		// length reads past the end and throws.
		for (int i = 0; i < xy.length; i += 2) {
			corner(path, i, xy[i], xy[i + 1]);
		}
	}

	void corner(Path path, int i, double x, double y) {
		if (i == 0) {
			path.moveTo((float) x, (float) y);
		} else {
			path.lineTo((float) x, (float) y);
		}
	}
}
