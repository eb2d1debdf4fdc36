package server;

/** Merchant onboarding and certification (area 12). */
final class OnboardingApi {
    static void register(MerchantServer s, Db db) {
    }
}
