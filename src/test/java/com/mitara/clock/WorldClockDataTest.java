/*
 * Tests the world-clock data layer against the app's real resources. WorldClockDb inserts clocks,
 * lists them by sort order, reorders them with moveClock and deletes them. WorldCityRepository
 * builds the city list from the cities_id and related arrays, marking cities already added as
 * clocks. CitySearchIndex finds cities by name, abbreviation, word, prefix or country, before and
 * after the rebuild that follows a language change.
 */
package com.mitara.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mitara.clock.pickcity.CityItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorldClockDataTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reduces clocks to city ids, so order and content compare as one list.
     */
    private static List<String> cityIds(List<WorldClock> clocks) {
        List<String> ids = new ArrayList<String>();
        for (WorldClock clock : clocks) {
            ids.add(clock.getCityId());
        }
        return ids;
    }

    /**
     * Casts each element to CityItem, so a list holding anything else throws ClassCastException.
     */
    private static List<String> ids(List<?> cities) {
        List<String> ids = new ArrayList<String>();
        for (Object city : cities) {
            ids.add(((CityItem) city).cityId);
        }
        return ids;
    }

    @Test
    public void clocksAreAddedListedInOrderMovedAndDeleted() {
        // Arguments are city id, name, time zone id and a latitude,longitude string, read back
        // through getTimeZone and getCoor.
        WorldClockDb.insertClock(context, new WorldClock("L102", "London", "Europe/London", "51.51,-0.13"));
        WorldClockDb.insertClock(context, new WorldClock("T102", "Tokyo", "Asia/Tokyo", "35.68,139.69"));
        WorldClockDb.insertClock(context, new WorldClock("N102", "New York", "America/New_York", "40.71,-74.01"));
        List<WorldClock> clocks = WorldClockDb.queryWorldClocks(context.getContentResolver());
        // With no moves, the clocks list in insertion order.
        assertEquals(Arrays.asList("L102", "T102", "N102"), cityIds(clocks));
        assertEquals("Asia/Tokyo", clocks.get(1).getTimeZone().getID());
        assertEquals("35.68,139.69", clocks.get(1).getCoor());

        // The list view drags New York to the top: its sort order and the displaced London's.
        WorldClock newYork = clocks.get(2);
        WorldClock london = clocks.get(0);
        // Takes the dragged clock's sort order and id, then the target's. New York takes London's
        // place, and the others shift down one.
        WorldClockDb.moveClock(context, newYork.getSortOrder(), newYork.getId(), london.getSortOrder(), london.getId());
        clocks = WorldClockDb.queryWorldClocks(context.getContentResolver());
        assertEquals(Arrays.asList("N102", "L102", "T102"), cityIds(clocks));
        // ...and back down to the end.
        WorldClockDb.moveClock(context, clocks.get(0).getSortOrder(), clocks.get(0).getId(),
                clocks.get(2).getSortOrder(), clocks.get(2).getId());
        clocks = WorldClockDb.queryWorldClocks(context.getContentResolver());
        // Moving the first clock onto the last one's place undoes the earlier move.
        assertEquals(Arrays.asList("L102", "T102", "N102"), cityIds(clocks));

        // deleteClocks removes ids in a batch and deleteClock removes one; after both, the count
        // is zero.
        WorldClockDb.deleteClocks(context, Arrays.asList(clocks.get(0).getId(), clocks.get(2).getId()));
        WorldClockDb.deleteClock(context, clocks.get(1).getId());
        assertEquals(0, WorldClockDb.countClocks(context));
        // A clock added after deletions goes after the highest order left, here the first one.
        WorldClockDb.insertClock(context, new WorldClock("P101", "Paris", "Europe/Paris", "48.86,2.35"));
        // Paris is the only clock left, so it lists alone.
        assertEquals(Arrays.asList("P101"), cityIds(WorldClockDb.queryWorldClocks(context.getContentResolver())));
    }

    @Test
    public void cityListIsBuiltFromTheArraysAndMarksAddedCities() {
        WorldClockDb.insertClock(context, new WorldClock("S101", "Seoul", "Asia/Seoul", "37.57,126.98"));
        List<?> cities = WorldCityRepository.getWorldCities(context);
        String[] arrayIds = context.getResources().getStringArray(com.draberen.clock.R.array.cities_id);
        // One city per id in the arrays.
        assertEquals(arrayIds.length, cities.size());
        // Ordered by the sort key, whatever the order of the arrays.
        assertEquals("A101", ids(cities).get(0));
        // The last city by sort key is V101.
        assertEquals("V101", ids(cities).get(cities.size() - 1));
        // Found by id, since the list order follows the sort key rather than the arrays.
        CityItem seoul = (CityItem) cities.get(ids(cities).indexOf("S101"));
        assertEquals("Seoul", seoul.cityName);
        assertEquals("Asia/Seoul", seoul.timeZone);
        assertEquals("South Korea", seoul.region);
        // Disabled because Seoul was inserted as a clock before the list was built. The first city
        // was not, so it stays enabled.
        assertTrue(seoul.disabled);
        assertTrue(!((CityItem) cities.get(0)).disabled);

        // The language-change rebuild replaces the table with the same rows.
        assertEquals(arrayIds.length, WorldCityRepository.refreshWorldCities(context));
        // The rebuilt table yields the same ids in the same order.
        assertEquals(ids(cities), ids(WorldCityRepository.getWorldCities(context)));
    }

    @Test
    public void citiesAreFoundByFullNameAbbreviationAndPart() {
        // The query is lower case, so matching must ignore case.
        assertEquals(Arrays.asList("N102"), ids(CitySearchIndex.searchCities(context, "new york")));
        assertEquals(Arrays.asList("N102"), ids(CitySearchIndex.searchCities(context, "nyc")));
        // A word of the name, and a prefix of it.
        assertEquals(Arrays.asList("L103"), ids(CitySearchIndex.searchCities(context, "angeles")));
        assertEquals(Arrays.asList("B103"), ids(CitySearchIndex.searchCities(context, "berl")));
        // By country: every city of it, the best match kind first, then by sort key.
        assertEquals(Arrays.asList("T103", "V101"), ids(CitySearchIndex.searchCities(context, "canada")));
        // No match gives an empty list, not null.
        assertTrue(CitySearchIndex.searchCities(context, "atlantis").isEmpty());

        // The rebuild after a language change keeps the index searchable.
        CitySearchIndex.rebuildSearchWords(context);
        // Sydney is found by prefix after the rebuild.
        assertEquals(Arrays.asList("S104"), ids(CitySearchIndex.searchCities(context, "syd")));
    }
}
