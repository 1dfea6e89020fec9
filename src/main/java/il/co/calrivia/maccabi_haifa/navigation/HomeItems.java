/*
 * Turns the configured homepage sections into one flat list of display blocks, merges per-key game
 * schedules into one time-ordered list, and lays out team groups as rows of three. The instance is
 * a process-wide singleton. markFinished must run before buildItems, because it creates the
 * block-type table that buildItems consults. buildItems also records where the facts block landed,
 * which getFactsIndex returns afterwards.
 */
package il.co.calrivia.maccabi_haifa.navigation;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.maccabi_haifa.model.TitleItem2;
import il.co.calrivia.maccabi_haifa.model.UpcomingGame;
import il.co.calrivia.maccabi_haifa.model.GamesSchedule;
import il.co.calrivia.maccabi_haifa.model.HomeSection;
import il.co.calrivia.maccabi_haifa.model.Player;
import il.co.calrivia.maccabi_haifa.model.GroupSection;
import il.co.calrivia.maccabi_haifa.model.Section;
import il.co.calrivia.maccabi_haifa.content.BlockHolder;
import il.co.calrivia.maccabi_haifa.content.CompositionRow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeItems extends NavigationState {

    private static HomeItems instance;
    /**
     * Position of the FACTS section in the list from the latest buildItems call. It is never
     * reset, so a build without a FACTS section keeps the previous value.
     */
    private int factsIndex;
    /**
     * Block types whose sections are added as one whole block instead of being expanded. Only the
     * keys are read; the zero values are never changed here.
     */
    private HashMap<BlockHolder.BlockType, Integer> sectionCounts;

    private HomeItems(BaseApplication context) {
        super(context);
    }

    // ***** Initialization *****
    public static HomeItems getInstance(BaseApplication context) {
        // The first call creates the instance with the given context; later calls ignore the
        // argument and return the same object.
        if ( instance == null ) {
            instance = new HomeItems(context);
        }
        return instance;
    }

    @Override
    public void markFinished() {
        // Builds the block-type table only after the base class marks the state finished, so
        // buildItems can run from then on.
        super.markFinished();
        initSectionCounts();
    }

    public List<BlockHolder> getHomeItems() {
        return buildItems(getConfig().getAppConfig().getHomepage());
    }

    /**
     * A title row is added when the section has a title and items, or when it has no items and its
     * block type is NONE, even with an empty title. Sections with items whose type is a key of
     * sectionCounts go in as a single entry; other sections have their items copied in one by one.
     * Example: a SLIDER section titled "News" with items yields a title row, then the section
     * itself.
     */
    public List<BlockHolder> buildItems(List<HomeSection> sections) {
        List<BlockHolder> result = new ArrayList<>();

        for (HomeSection section : sections) {
            if (!section.getTitle().isEmpty() && section.getItems() != null) {
                result.add(new TitleItem2(section.getTitle(), section.getDeeplink()));
            } else if (section.getItems() == null && section.getBlockType().equals(BlockHolder.BlockType.NONE)) {
                result.add(new TitleItem2(section.getTitle(), section.getDeeplink()));
            }

            if (section.getItems() != null) {
                if (sectionCounts.containsKey(section.getBlockType())) {
                    result.add(section);
                    if (section.getBlockType().equals(BlockHolder.BlockType.FACTS)) {
                        factsIndex = result.indexOf(section);
                    }
                } else {
                    addSectionItems(result, section);
                }
            }
        }
        return result;
    }

    private void initSectionCounts() {
        sectionCounts = new HashMap<>();
        sectionCounts.put(BlockHolder.BlockType.SLIDER, 0);
        sectionCounts.put(BlockHolder.BlockType.GAMES, 0);
        sectionCounts.put(BlockHolder.BlockType.SOCIAL_NETWORKS, 0);
        sectionCounts.put(BlockHolder.BlockType.FACTS, 0);
        sectionCounts.put(BlockHolder.BlockType.SPONSOR, 0);
    }

    private void addSectionItems(List<BlockHolder> result, HomeSection section) {
        result.addAll(section.getItems());
    }

    /**
     * Collects the games of every schedule in the map, sorts them by start time, and counts the
     * played games at the head of the list. The last-game index is that count minus one: with two
     * played games followed by unplayed ones it is 1, and with none played it is -1. Every item is
     * cast to UpcomingGame, so the map must hold only games.
     */
    public GamesSchedule mergeSections(HashMap<String, GamesSchedule> data) {
        final List<BlockHolder> items = new ArrayList<>();
        final GamesSchedule merged = new GamesSchedule();

        for (Map.Entry<String, GamesSchedule> entry : data.entrySet()) {
            items.addAll(entry.getValue().getGames());
        }

        Collections.sort(items, (first, second) -> compareByTimestamp(first, second));

        // Count of finished games at the start of the sorted list
        int index = 0;

        for (BlockHolder item : items) {
            if (!((UpcomingGame) item).isPlayed()) {
                break;
            }
            index++;
        }

        merged.setGames(items);
        merged.setLastGameIndex(index - 1);
        return merged;
    }

    /**
     * Orders games by ascending start time. When the first item is not an UpcomingGame, the pair
     * counts as equal.
     */
    private static int compareByTimestamp(final BlockHolder b, final BlockHolder t1) {
        if (b instanceof UpcomingGame) {
            long timeB = ((UpcomingGame) b).getStartTime();
            long timeT = ((UpcomingGame) t1).getStartTime();
            if ( timeB > timeT ) {
                return 1;
            } else if (timeT > timeB) {
                return -1;
            }
        }

        return 0;
    }

    /**
     * For each section, adds its title when it is not empty, then each group's title row carrying
     * the group's role, then only the players whose names are not empty. Skipped players do not
     * count toward the row padding.
     */
    public List<CompositionRow> buildNewsItems(List<Section> data) {
        List<CompositionRow> newsItems = new ArrayList<>();

        for (Section item : data) {
            final String section = item.getSectionTitle();
            if (!section.isEmpty()) {
                newsItems.add(new il.co.calrivia.maccabi_haifa.data.TitleItem(section));
            }

            for (GroupSection team : item.getGroups()) {
                final il.co.calrivia.maccabi_haifa.data.GroupTitleItem title = new il.co.calrivia.maccabi_haifa.data.GroupTitleItem(team.getGroupName());
                title.setRole(team.getRole());
                newsItems.add(title);

                List<Player> players = team.getItems();
                int registeredItems = 0;

                for (Player player : players) {
                    if (team.getRole() == CompositionRow.Role.COACH && players.size() == 3) {
                        players.get(1).getImage();
                    }
                    if (!player.getName().isEmpty()) {
                        newsItems.add(player);
                        registeredItems++;
                    }
                }

                // Fill the last row up to three items
                int mod = registeredItems % 3;
                // With seven named players, 7 % 3 is 1, so two placeholder players with the
                // group's role and type key are appended, making nine. A multiple of three adds
                // none.
                int remainder = mod == 0 ? 0 : 3 - mod;

                for (int rmd = 0; rmd < remainder; rmd ++) {
                    newsItems.add(new Player(team.getRole(), team.getTypeKey()));
                }
            }
        }

        return newsItems;
    }

    public int getFactsIndex() {
        return factsIndex;
    }
}
