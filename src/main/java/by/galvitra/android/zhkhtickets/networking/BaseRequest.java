package by.galvitra.android.zhkhtickets.networking;

/**
 * Базовый запрос
 */
public abstract class BaseRequest {

    /**
     * Адрес API сервера
     */
    static final String API_PREFIX = System.getProperty("crm.api.prefix", "https://crm.example/service/v4_1_custom");

    /**
     * Адрес API сервера заявок (ProfileUpdater, InquiryLoader, ContactIdLoader, ContactCreator)
     */
    static final String TICKETS_API_PREFIX = System.getProperty("crm.tickets.api.prefix", "https://crm.tickets.example/service/v4_1_custom");

    /**
     * Метод, непосредственно отправлящий запрос на сервер
     */
    abstract void send();

    /**
     * Метод, собирающий url для запроса
     * @return Полный url запроса
     */
    abstract String buildUrl();
}
