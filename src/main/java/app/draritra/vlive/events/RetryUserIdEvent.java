package app.draritra.vlive.events;

/**
 * Posted when the chosen user id is taken and the onboarding asks for another.
 */
public class RetryUserIdEvent {
}
