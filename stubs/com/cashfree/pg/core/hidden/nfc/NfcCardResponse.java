/*
 * Stand-in for the payment SDK's card read result (not served): the card details the screen reads.
 */
package com.cashfree.pg.core.hidden.nfc;

public class NfcCardResponse {

    public static class CardType {
        private final String name;

        public CardType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public static class EmvCard {
        private final CardType type;
        private final String cardNumber;
        private final String expireDate;

        public EmvCard(CardType type, String cardNumber, String expireDate) {
            this.type = type;
            this.cardNumber = cardNumber;
            this.expireDate = expireDate;
        }

        public CardType getType() {
            return type;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public String getExpireDate() {
            return expireDate;
        }
    }

    private final EmvCard emvCard;

    public NfcCardResponse(EmvCard emvCard) {
        this.emvCard = emvCard;
    }

    public EmvCard getEmvCard() {
        return emvCard;
    }
}
