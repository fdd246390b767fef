package de.lansavia.clevertanken.base.model.comparator;

import de.lansavia.clevertanken.base.model.HasDistance;

import java.util.Comparator;

/**
 * Comparator-Klasse, die {@link HasDistance} vergleichen kann. Um aufwändige Berechnungen zu
 * vermeiden, muss die Distanz im Voraus berechnet werden und in den Objekten vorliegen.
 */
public class DistanceComparator implements Comparator<HasDistance> {
    /**
     * With DIRECTION_UP the farther object sorts later, which gives ascending distance.
     * DIRECTION_DOWN reverses only the distance step.
     */
    public static final int DIRECTION_UP = -1;
    @SuppressWarnings("unused")
    public static final int DIRECTION_DOWN = 1;

    private int mDirection;

    /**
     * Erzeugt einen {@code DistanceComparator}, der eine aufsteigende Sortierung durchführt.
     */
    public DistanceComparator() {
        mDirection = DIRECTION_UP;
    }

    public DistanceComparator(int direction) {
        mDirection = direction;
    }

    @Override
    public int compare(HasDistance lhs, HasDistance rhs) {
        // Top-Priorität hat, ob Locatable tatsächlich eine Distanz besitzt
        int hasDistance = (lhs.hasDistance() ? 1 : 0) * -1;
        // Objects with a distance always sort before those without, whatever the direction. For
        // example, lhs with a distance and rhs without gives -1 + 0 = -1.
        hasDistance += (rhs.hasDistance() ? 1 : 0);
        if (hasDistance != 0) {
            return hasDistance;
        }

        // danach zählt Distanz
        int closer_by = 0;
        // When neither object has a distance, their stored distances are still compared.
        if (lhs.getDistance() > rhs.getDistance()) {
            closer_by = -1;
        } else if (rhs.getDistance() > lhs.getDistance()) {
            closer_by = 1;
        }
        return closer_by * mDirection;
    }
}
