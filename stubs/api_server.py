#!/usr/bin/env python3
"""Stand-in for the shop's REST API, which can't be had here. On localhost it serves the
countries, the currencies, the user's info and the products priced in a currency, all computed
from the small data below.

Usage: python3 stubs/api_server.py [PORT] [--country CODE]   (8080 and US by default)"""
import argparse
import json
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlparse

CURRENCIES = {
    'USD': {'Name': 'US Dollar', 'Code': 'USD', 'Format': '${0}'},
    'EUR': {'Name': 'Euro', 'Code': 'EUR', 'Format': '{0} €'},
    'GBP': {'Name': 'British Pound', 'Code': 'GBP', 'Format': '£{0}'},
}
COUNTRIES = [  # name, code, currency
    ('United States', 'US', 'USD'),
    ('Germany', 'DE', 'EUR'),
    ('United Kingdom', 'GB', 'GBP'),
    ('France', 'FR', 'EUR'),
]
PRODUCTS = [  # a product is sold where it has a price in the country's currency
    {'Id': 1, 'Name': 'Poster', 'Prices': {'USD': 19.99, 'EUR': 17.5, 'GBP': 15.0}},
    {'Id': 2, 'Name': 'Mug', 'Prices': {'USD': 12.0, 'EUR': 11.0}},
    {'Id': 3, 'Name': 'Canvas', 'Prices': {'USD': 49.0, 'GBP': 39.0}},
]


def country(code):
    return next(({'Name': name, 'Code': c, 'Currency': CURRENCIES[currency]}
                 for name, c, currency in COUNTRIES if c == code), None)


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        query = {key: values[0] for key, values in parse_qs(url.query).items()}
        route = url.path.strip('/')
        if route == 'countries':
            body = [country(code) for _, code, _ in COUNTRIES]
        elif route == 'currencies':
            body = [CURRENCIES[code] for code in sorted({c for _, _, c in COUNTRIES})]
        elif route == 'userinfo':
            user = country(self.server.country)
            currency = user['Currency']
            body = {'CountryCode': user['Code'], 'CurrencyName': currency['Name'],
                    'CurrencyCode': currency['Code'], 'CurrencyFormat': currency['Format']}
        elif route == 'products' and country(query.get('country')) and query.get('currency') in CURRENCIES:
            shipped_in = country(query['country'])['Currency']['Code']
            currency = query['currency']
            body = [{'Id': p['Id'], 'Name': p['Name'], 'Price': p['Prices'][currency], 'Currency': currency}
                    for p in PRODUCTS if shipped_in in p['Prices'] and currency in p['Prices']]
        else:
            self.send_error(404)
            return
        data = json.dumps(body).encode()
        self.send_response(200)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == '__main__':
    parser = argparse.ArgumentParser(description=__doc__)
    parser.add_argument('port', nargs='?', type=int, default=8080)
    parser.add_argument('--country', default='US', choices=[code for _, code, _ in COUNTRIES])
    args = parser.parse_args()
    server = HTTPServer(('localhost', args.port), Handler)
    server.country = args.country
    print('API stand-in on port', args.port, flush=True)
    server.serve_forever()
