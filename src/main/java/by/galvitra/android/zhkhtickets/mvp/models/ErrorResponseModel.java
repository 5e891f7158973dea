package by.galvitra.android.zhkhtickets.mvp.models;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Ошибка запроса к CRM. Код 0 означает, что ошибки нет; 11 - недействительная сессия.
 */
public class ErrorResponseModel {

    private String name;
    private int code;
    private String description;

    public ErrorResponseModel(String name, int code, String description) {
        this.name = name;
        this.code = code;
        this.description = description;
    }

    /**
     * Ошибка передачи данных
     */
    public ErrorResponseModel(Exception e) {
        this(e.getClass().getSimpleName(), 500, e.getMessage());
    }

    /**
     * Читает поля ошибки (name, number, description) из ответа сервера, если они есть
     */
    public ErrorResponseModel(JsonObject response) {
        JsonElement number = response == null ? null : response.get("number");
        if (number != null && !number.isJsonNull()) {
            this.code = number.getAsInt();
            this.name = string(response.get("name"));
            this.description = string(response.get("description"));
        }
    }

    /**
     * Нет подключения к сети
     */
    public static ErrorResponseModel getNetworkError() {
        return new ErrorResponseModel("Network error", 404, "Нет подключения к интернету");
    }

    private static String string(JsonElement element) {
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
