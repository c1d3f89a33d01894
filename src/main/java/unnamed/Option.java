/*
 * Pairs a display label with a numeric id for lookups.
 */
package unnamed;

public final class Option {
	public String label;

	public int id;

	public Option(String label, int id) {
		this.label = label;
		this.id = id;
	}
}
