package WelroTia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class QueryTranslatorTest {

    static String forClauses(String query) throws Exception {
        QueryTranslator translator = new QueryTranslator("event");
        translator.setQuery(query);
        String translation = translator.beginTranslation();
        return translation.substring(0, translation.indexOf(" let $leaves")).trim();
    }

    @Test
    public void comparisonsFollowedByAStep() throws Exception {
        assertEquals("for $x1 in //country for $x2 in $x1/name[.=\"Spain\"] for $x3 in $x1//city/name/text()",
                forClauses("//country[name=\"Spain\"]//city/name/text()"));
        assertEquals("for $x1 in //movie for $x2 in $x1/title[.=\"Ladder 49\"] for $x3 in $x1/actors/actor/name/text()",
                forClauses("//movie[title=\"Ladder 49\"]/actors/actor/name/text()"));
        assertEquals("for $x1 in //movie for $x2 in $x1/year[.>2003] for $x3 in $x1/title/text()",
                forClauses("//movie[year>2003]/title/text()"));
        assertEquals("for $x1 in //movie for $x2 in $x1/year[.<2004] for $x3 in $x1//name/text()",
                forClauses("//movie[year<2004]//name/text()"));
        assertEquals("for $x1 in //movie for $x2 in $x1/year[.=2004] for $x3 in $x1/title/text()",
                forClauses("//movie[year=2004]/title/text()"));
        assertEquals("for $x1 in //movie for $x2 in $x1/year[.=2004] for $x3 in $x1/title[.=\"Ladder 49\"] for $x4 in $x1/actors/actor/name/text()",
                forClauses("//movie[year=2004][title=\"Ladder 49\"]/actors/actor/name/text()"));
        assertEquals("for $x1 in //movie for $x2 in $x1/actors for $x3 in $x1/title/text()",
                forClauses("//movie[actors]/title/text()"));
        assertEquals("for $x1 in //movie for $x2 in $x1/actors/actor for $x3 in $x2/name[.=\"Brooke Smith\"] for $x4 in $x1/title/text()",
                forClauses("//movie[actors/actor[name=\"Brooke Smith\"]]/title/text()"));
        assertEquals("for $x1 in //movie for $x2 in $x1/title[.=\"Ladder 49\"] for $x3 in $x1/year[.=2004] for $x4 in $x1/actors/actor/name/text()",
                forClauses("//movie[title=\"Ladder 49\"][year=2004]/actors/actor/name/text()"));
        assertEquals("for $x1 in //movie for $x2 in $x1/year[.>2003] for $x3 in $x1/year[.<2005] for $x4 in $x1/title/text()",
                forClauses("//movie[year>2003][year<2005]/title/text()"));
        assertEquals("for $x1 in //movie for $x2 in $x1/year[.=2004] for $x3 in $x1/title/text()",
                forClauses("//movie[year= 2004]/title/text()"));
        assertEquals("for $x1 in //movie for $x2 in $x1/year[. = 2004] for $x3 in $x1/title/text()",
                forClauses("//movie[year[. = 2004]]/title/text()"));
        assertEquals("for $x1 in //movie for $x2 in $x1/actors/actor/name[.=\"Vincent D'Onofrio\"] for $x3 in $x1/title/text()",
                forClauses("//movie[actors/actor/name=\"Vincent D'Onofrio\"]/title/text()"));
    }

    @Test
    public void joinQueryOfTheTranslatorsMain() throws Exception {
        QueryTranslator translator = new QueryTranslator("event");
        translator.setQuery("//movie[year=//movie[actors/actor/name=\"David Belle\"]/year]/title/text()");
        assertEquals(" for $x1 in //movie for $x2 in $x1/year for $x3 in //movie for $x4 in $x3/actors/actor/name[.=\"David Belle\"]"
                + " for $x5 in $x3/year for $x6 in $x1/title/text() let $leaves:=($x2,$x3,$x5,$x6)"
                + " let $atts:=(for $i in $leaves return $i/ancestor-or-self::*/attribute(event)) where $x2=$x5"
                + " return text{distinct-values(for $att in $atts return string($att))}", translator.beginTranslation());
    }
}
