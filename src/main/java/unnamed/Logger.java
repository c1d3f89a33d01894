package unnamed;

/**
 * This class represents the logging system of the MIDlet. It has been
 * implemented using a Singleton design pattern.
 */
public final class Logger {

	public static final Logger instance = new Logger();
	public StringBuffer buffy = new StringBuffer();
    public int level;

    // levels outside 1..5 are logged as level 1
    public final int log(int level, String message) {
        if (isOutOfRange(level)) {
            level = 1;
        }
        if (isEnabled(level)) {
            buffy.append(message);
            if (!message.endsWith("\n")) {
                buffy.append('\n');
            }
        }

        return 0;
    }

    public final void setLevel(final int p) {
        if(isInvalidLevel(p)) {
            this.level = 3;
        } else {
            this.level = p;
        }
    }


    public boolean isInvalidLevel(final int p) {
        return !(p >= 1 && p <= 5);
    }


    public boolean isOutOfRange(final int p) {
        return !(p <= 5 && p >= 1);
    }

    public boolean isEnabled(final int p) {
        return (p >= this.level);
    }

    public final static Logger getInstance() {
        return Logger.instance;
    }

    public final String getOutput() {
    	return buffy.toString();
    }
}
