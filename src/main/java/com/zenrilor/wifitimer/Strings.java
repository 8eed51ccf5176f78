/*
 * Returns each user-facing text in English or Polish, chosen by the language name given to the
 * constructor. Each getter passes both versions to setTextFieldString. That method picks the
 * Polish one only when the name is exactly "polski" and the English one for any other value.
 * MainActivity and TimeActivity each build an instance from the saved or locale language. They
 * read labels, toasts and notification texts from it.
 */
package com.zenrilor.wifitimer;

/* Strings class is in use by two clients - 2 java classes: MainActivity & TimeActivity.
 * lang variable is defined as Polish or English.
 * setTextFieldString checks value of lang, then assign proper string (prompt to user).
 * For new languages, custom options may be set here.
 */

public class Strings{
    /**
     * Fixed for the life of the instance; every getter compares it again on each call.
     */
    private String lang;

    public Strings(String lang){
        this.lang = lang;
    }

    //Method to return appropriate string's version due to used language.
    private String setTextFieldString(String engString, String plString){
        String string;

	    switch(lang){
		    case "polski": string = plString;
			    break;
		    default: string = engString;
			    break;
	    }
		return string;
    }

    public String getTextView5() {
        return setTextFieldString("WiFi Timer is ", "WiFi Timer jest ");
    }

    public String getWifiButton() {
        return setTextFieldString("SET TIMER", "USTAW TIMER");
    }

    public String getTextView2() {
        return setTextFieldString("Current schedule:", "Obecne ustawienie:");
    }

    public String getTextView3ScheduleON() {
        return setTextFieldString("WiFi turns on periodically:", "WiFi włącza się cyklicznie:");
    }

    public String getTextView3ScheduleOFF() {
        return setTextFieldString("Nothing has been set yet", "Nic nie ustawiono");
    }

    public String getTextView4Every() {
        return setTextFieldString("Every:", "    Co:");
    }

    public String getTextView4For() {
        return setTextFieldString("For:", "Na:");
    }

    public String getTextView13() {
        return setTextFieldString("WiFi switches in:", "WiFi przełączy się po upływie:");
    }

    public String getContact() {
        return setTextFieldString("Contact", "Kontakt");
    }

	public String getLanguage() {
		return setTextFieldString("Set Language", "Ustaw język");
	}

    public String getRate() {
        return setTextFieldString("Rate App", "Oceń");
    }

    /**
     * Toast text MainActivity shows when Start is pressed before any schedule was saved.
     */
    public String getToastMainA() {
        return setTextFieldString("Set Timer first!", "Ustaw Timer!");
    }

    public String getTextView1() {
        return setTextFieldString("Turn WiFi on periodically every:", "Włącz WiFi cyklicznie co:");
    }

    public String getTextView7() {
        return setTextFieldString("   hours        minutes", "godzin          minut");
    }

    public String getTextView8() {
        return setTextFieldString("Keep WiFi enabled for:", "WiFi włączać na:");
    }

    public String getTextView9() {
        return setTextFieldString("   hours        minutes", "godzin          minut");
    }

    public String getSaveButton() {
        return setTextFieldString("SAVE", "ZAPISZ");
    }

    public String getBackButton() {
        return setTextFieldString("BACK", "COFNIJ");
    }

    /**
     * Describes the rule TimeActivity enforces on save: an EVERY or FOR time of 0h 0min is
     * rejected.
     */
    public String getPopUpTextView() {
        return setTextFieldString("Both times must be different from 0", "Obydwa czasy muszą być różne od 0");
    }

    /**
     * Title and text of the ongoing notification that MainActivity builds in createNotification.
     */
    public String getNotificationTitle() {
        return setTextFieldString("WiFi Timer service is running", "Usługa WiFi Timer jest włączona");
    }

    public String getNotificationText() {
        return setTextFieldString("Tap here to change options", "Stuknij tutaj, by zmienić opcje");
    }

    public String getTextView11() {
        String infoPL = "Po wyłączeniu aplikacji z listy ostatnio uruchamianych aplikacji, usługa włączona wcześniej w tle uruchamia się ponownie.\n\nAplikacja WiFi Timer obecnie dostępna jest w dwóch wersjach językowych: polskim i angielskim. Dana wersja językowa ustawiana jest w zależności od języka obsługiwanego w danej chwili przez system. Domyślnym językiem jest angielski.\n\nWielogodzinne utrzymywanie włączonego WiFi niekorzystnie wpływa na żywotność baterii. Mimo wszystko, chcemy być na bieżąco z różnego rodzaju powiadomieniami z sieci. Aplikacja umożliwia automatyczne włączanie WiFi tylko co jakiś czas, by pozwolić aplikacjom pobrać powiadomienia bądź wiadomości. Następnie WiFi po pewnym czasie jest wyłączane i cały proces zaczyna się od nowa. Czasy te są ustawiane przez użytkownika po naciśnięciu \"USTAW TIMER\". Dzięki temu rozwiązaniu znacząco oszczędzamy baterię. Aplikacja idelane nadaje się dla osób nie sięgających często po telefon, jednocześnie nie chcących, by coś ich ominęło.\n\n \n\n";
        String infoENG = "Swiping out the app from the recent tasks list restarts WiFi Timer services when the Timer is turned on.\n\n" +
		        "App WiFi Timer supports two languages: English and Polski. Particular language version is automatically adjusted to the system's currently used language. Default is English.\n\n" +
		        "If you have any questions or bug reports, please use Contact option in menu bar.\n\n" +
		        "Hours of keeping WiFi enabled makes battery running out of power really fast. After all, we want to stay up to date with different network notifications. Application allows to turn WiFi on once in a while, specified exactly by the user, to let another applications to download messages and notifications. Then, WiFi is disabled and the whole process keeps on periodically. Due to the kind of this solution, we save battery power significantly. App is perfect for people who don't use smartphone that much, simultaneously don't want to miss something important." +
		        "";
         // Both long texts are built on every call, and setTextFieldString returns one of them.
         return setTextFieldString(infoENG, infoPL);
    }
}
