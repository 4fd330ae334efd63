/*
 * Lists the program schedule tabs in display order, each with a two-line HTML title and a
 * plain-text long name.
 */
package IxreDor.Control;

    public enum ProgschdTab {
        // Integer values (ordinals) from 0 to (*ProgschdTab.SIZE* - 1).
        PROGRAMS("<html>Programs<br>&nbsp</html>", "Programs"),
        /**
         * As with PROGRAMS, the second line is only a non-breaking space, so this title also takes
         * two lines.
         */
        SCHEDULES("<html>Schedules<br>&nbsp</html>", "Schedules"),
        METASCHEDULES("<html>Meta<br>Schedules</html>", "MetaSchedules"),
        SST_QUEUE("<html>SST, Rules,<br>Campaigns</html>", "SST/Rules/Campaigns"),
        OPTIONS("<html>SST Build<br>Options</html>", "SST Build Options");

        /** Number of alternatives. */
        public static final int SIZE = ProgschdTab.values().length;

        // Tab title.
        private final String shortName;

        // Full name of the tab.
        private final String longName;

        private ProgschdTab(String shortName, String longName) {
            this.shortName = shortName;
            this.longName = longName;
        }

        /**
         * Returns HTML markup, not plain text; getLongName gives the plain form.
         */
        public String getShortName() {
            return this.shortName;
        }

        public String getLongName() {
            return this.longName;
        }

    } // public enum ProgschdTab
